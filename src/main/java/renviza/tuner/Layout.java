/*
 * Fixed screen geometry and range constants, plus a Metronome built from default settings. Bounds
 * fields give fixed rectangles. noteRects, labelRects, pitchHitRects, lowFreqs and highFreqs are
 * parallel per-row tables of eighteen entries each. Within a row, the label sits to the right of
 * the note box, and the hit rectangle spans both at the label's height. All values are public and
 * mutable, and nothing here recomputes one table from another, so editing one row means editing
 * every table in step.
 */
package renviza.tuner;

import app.stick.Bounds;

public class Layout {

    public int minDial=25;
    public int maxDial=300;
    public int minStrokes=2;
    public int maxStrokes=16;
    public int minBars=2;
    public int maxBars=16;

    public int barStep=1;

    public  int barCount=4;

    public double dialStart=60;
    public double dialEnd=440;

    /**
     * needleStart is larger than needleEnd, so this range runs downward from 500 to 55.
     */
    public double needleStart=500;
    public double needleEnd=55;

    public double needleLength=120;
    public double needleWidth=33;

    public double meterMax=450;
    public double meterMid=184;
    public double meterMin=29;
    public double meterStep=72;
    public double labelWidth=33;


    public double labelMax=560;
    public double labelMid=184;
    public double labelMin=29;
    public double labelStep=72;

    public Bounds mainRect = new Bounds(60f, 880f, 600, 120,0);
    public  Bounds gridRect = new Bounds(454f, 674f, 170, 170,0);
    public  Bounds noteRange2 = new Bounds(389f, 158f, 50, 50,0);
    public  Bounds noteRange3 = new Bounds(389f, 219f, 50, 50,0);
    public  Bounds noteRange4 = new Bounds(642f, 158f, 50, 50,0);
    public  Bounds noteRange5 = new Bounds(642f, 219f, 50, 50,0);
    public  Bounds noteRange6 = new Bounds(575f, 87f, 35, 53,0);
    public  Bounds noteRange7 = new Bounds(637f, 487f, 60, 60,0);
    public  Bounds noteRange8 = new Bounds(637f, 564f, 60, 60,0);
    public  Bounds subdivisionRect = new Bounds(449f, 356f, 50, 50,0);
    public  Bounds subdivisionRect2 = new Bounds(564f, 356f, 50, 50,0);
    public  Bounds pitchHitRect = new Bounds(516f, 344f, 29, 72,0);
    public  Bounds timerRect = new Bounds(538f, 440f, 120, 42,15);

public int defaultBpm=60;
public int defaultSubdivisions=2;
public int defaultBeats=4;
public int defaultBeatNote=4;

    /**
     * Plain mutable holder; as an inner class it needs an enclosing Layout instance.
     */
    public class Metronome{
        public int bpm;
        public int subdivisions;
        public int beats;
        public int beatNote;
        public int kind;
        /**
         * Arguments are stored in order as bpm, subdivisions, beats, beatNote and kind.
         */
        public Metronome(int bpm,int subdivisions,int beats,int beatNote,int kind ) {
            this.bpm = bpm;
            this.subdivisions = subdivisions;
            this.beats = beats;
            this.beatNote = beatNote;
            this.kind = kind;
        }
    }

    /**
     * Field initializers run in declaration order, so the default fields above are already set
     * when this runs; moving this line above them would pass zeros.
     */
    public Metronome metronome = new Metronome(defaultBpm, defaultSubdivisions, defaultBeats, defaultBeatNote,0);

    /**
     * Eighteen rows. labelRects, pitchHitRects, lowFreqs and highFreqs are indexed in step with this
     * table and must keep the same count.
     */
    public  double[][] noteRects= {{110.0, 69.0,  30.0, 30.0},
            {110.0,124.0, 30.0, 30.0},
            {110.0,157.0, 30.0, 30.0},
            {110.0,210.0, 30.0, 30.0},
            {110.0,241.0, 30.0, 30.0},
            {110.0,273.0, 30.0, 30.0},
            {110.0,304.0, 30.0, 30.0},
            {110.0,336.0, 30.0, 30.0},
            {110.0,389.0, 30.0, 30.0},
            {110.0,437.0, 30.0, 30.0},
            {110.0,474.0, 30.0, 30.0},
            {110.0, 505.0,30.0, 30.0},
            {110.0, 536.0,30.0, 30.0},
            {110.0, 576.0,30.0, 30.0},
            {110.0, 622.0,30.0, 30.0},
            {110.0, 656.0,30.0,30.0},
            {110.0, 699.0,30.0,30.0},
            {110.0, 772.0,30.0,30.0}
    };

    /**
     * Every x is the noteRects x 110 plus 33. Every y lies 4 to 9 units below the matching
     * noteRects y, e.g. row 0: 69+6=75 against 69, and row 1: 124+9=133 against 124.
     */
    public  double[][] labelRects={{110.0+33, 69.0+6,   72.0, 19.0},
            {110.0+33,124.0+9,  75.0, 19.0},
            {110.0+33, 157.0+5,  72.0, 19.0},
            {110.0+33, 210.0+4,  129.0, 19.0},
            {110.0+33, 241.0+6,  82.0, 19.0},
            {110.0+33, 275.0+4,  119.0, 19.0},
            {110.0+33, 310.0+0.0,103.0, 17.0},
            {110.0+33, 342.0+0.0, 121.0, 36.0},
            {110.0+33, 395.0+0.0,124.0,19.0},
            {110.0+33, 442.0+0.0,120.0,36.0},
            {110.0+33, 480.0+0.0, 122.0, 19.0},
            {110.0+33, 510.0+0.0, 138.0, 19.0},
            {110.0+33, 541.0+0.0,122.0,36.0},
            {110.0+33, 581.0+0.0,  100.0,19.0},
            {110.0+33, 628.0+0.0,73.0,19.0},
            {110.0+33, 662.0+0.0,84.0,19.0},
            {110.0+33, 705.0+0.0,120.0,18.54},
            {110.0+33, 777.0+0.0,142.0,19.0}
    };

    /**
     * Each y equals the matching labelRects y, e.g. row 0 at 75. Each rectangle starts at the note
     * box x of 110 and is 140 wide, so it covers the box and its label. The height is a base plus
     * 5, e.g. row 0: 53+5=58.
     */
    public  double[][] pitchHitRects={
            {110.0, 69.0+6+0.0,  140.0, 53.0+5.0},
            {110.0,124.0+9+0.0,   140.0, 24.0+5 },
            {110.0,157.0+5+0.0, 140.0, 47.0+5.0},
            {110.0,210.0+4+0.0,  140.0, 28.0+5.0},
            {110.0,241.0+6+0.0,  140.0, 27.0+5.0},
            {110.0,275.0+4+0.0, 140.0,  26.0+5.0},
            {110.0,310.0+0.0,  140.0,       27.0+5.0},
            {110.0,342.0+0.0, 140.0,    48.0+5.0},
            {110.0,395.0+0.0,140.0,       42.0+5.0},
            {110.0,442.0+0.0,140.0,   33.0+5.0},
            {110.0,480.0+0.0,  140.0,25.0+5.0},
            {110.0, 510.0+0.0, 140.0,   26.0+5.0},
            {110.0, 541.0+0.0,140.0,35.0+5.0},
            {110.0, 581.0+0.0,  140.0,42.0+5.0},
            {110.0, 628.0+0.0,140.0,29.0+5.0},
            {110.0, 662.0+0.0,140.0,38.0+5.0},
            {110.0, 705.0+0.0,140.0,35.0+5.0},
            {110.0, 777.0+0.0,140.0,25.0+5.0}
    };

    /**
     * One low/high pair per row, and low is below high in every row. Neighbouring ranges overlap:
     * row 6 spans 76 to 107, which contains row 7's 83 to 85.
     */
    public float[] lowFreqs={25,40,45,60,66,72,76,83,80,92,108,112,116,120,156,168,172,200};
    public float[] highFreqs={45,59,59,65,75,75,107,85,107,111,119,119,119,156,176,199,176,300};

}
