/*
 * Holds tuning tables for a four-string instrument and copies one group of them into a reusable
 * TuneModel. midiTable and noteLabels are indexed in parallel, first by group and then by row
 * within the group; each midiTable row holds four MIDI note numbers, and the matching noteLabels
 * entry names them. The first and last row of each group, and the whole of groups 0 and 5, are
 * zero rows with blank labels. The constructor derives the table sizes and creates the model, and
 * loadTuneModel then fills it for one group.
 */
package renviza.tuner;

import android.util.Log;

public class Instrument  {
    //MIDI note numbers of the four strings, one row per tuning of each group
    static public double[][][] midiTable =
            {
                    {{0,0,0,0}},
                    {
                            {0,0,0,0},
                            {54,61,68,75},
                            {53,60,67,74},
                            {52,59,66,73},
                            {51,58,65,72},
                            {50,57,64,71},
                            {49,56,63,70},
                            {48,55,62,69},
                            {0,0,0,0},
                    },
                    {
                            {0,0,0,0},
                            {55,62,69,76},
                            {0,0,0,0},
                    },
                    {
                            {0,0,0,0},
                            {56,63,70,77},
                            {57,64,71,78},
                            {58,65,72,79},
                            {59,66,73,80},
                            {60,67,74,81},
                            {61,68,75,82},
                            {62,69,76,83},
                            {0,0,0,0},
                    },
                    {
                            {0,0,0,0},
                            {48,55,62,69},
                            {0,0,0,0},
                    },
                    {{0,0,0,0}},
            };


    /**
     * Snapshot of one group; loadTuneModel overwrites this same object in place on every call. As
     * an inner class it can only be created through an Instrument.
     */
    public class TuneModel{

        public String title;
        public int index;
        public int kind;
        public String[] noteNames;
        public double[][] midiValues;
    }


    public  TuneModel tuneModel;
    public  int tuneMode=1;
    public int tuneSub;
    public int tuneGroup;
    public float lineGap = 20;
    public int groupIndex=0;
    public String[] stringNames={"4","3","2","1"};


    public int minPitch = 428;
    public int maxPitch = 452;

    /**
     * Both 440 and 442 lie inside the minPitch to maxPitch range of 428 to 452.
     */
    public int defaultPitch =440;
    public int altPitch =442;

    public int minIndex=2;

    public int maxIndex=3;

    public float minLevel=60;
    public float maxLevel=620;

    public int gaugeWidth =600;
    public  int gaugeHeight =170;

    public  int padding=17;
    public int lineWidth =2;

    public int spacing =1;

    public  int defaultTuneSub=1;

    /**
     * Indexed by group like midiTable, with six entries; the blank first and last entries match
     * the single zero-row groups 0 and 5.
     */
    public String[] groupLabels={" ", "Lower Tuning", "Standard", "Higher Tuning","Viola", " "};

    public String[][] noteLabels={
            {" "},
            {" ","F3# C4# G4# D5#", "F3 C4 G4 D5", "E3 B3 F4# C5#","D3# A3# F4 C5","D3 A3 E4 B4","C3# G3# D4# A4#","C3 G3 D4 A4"," ",},
            {" ","G3 D4 A4 E5"," "},
            {" ","G3# D4# A4# F5", "A3 E4 B4 F5#","A3# F4 C5 G5","B3 F4# C5# G5#","C4 G4 D5 A5","C4# G4# D5# A5#","D4 A4 E5 B5"," ",},
            {" ","C3 G3 D4 A4 "," "},
            {" "},
    };

    public int modeCount;
    public int columnCount ;

    /**
     * With the table above, modeCount is 6 groups and columnCount is 4, taken from the first row;
     * loadTuneModel assumes every row has at least columnCount values.
     */
    public Instrument() {
        modeCount=midiTable.length;
        columnCount=midiTable[0][0].length;
        tuneModel=new TuneModel();
    }

    public void loadTuneModel(int tuneIndex) {
        //out-of-range indexes fall back to the first group
        if(tuneIndex>=modeCount){
            tuneIndex=1;
            Log.d("Instrument", "getTuneModel : tuneIndex > totalTuneModes");
        }

        // tuneMode and tuneModel.index both record which group is loaded.
        tuneMode = tuneIndex;
        tuneModel.index = tuneIndex;
        tuneModel.kind = 1;

        tuneModel.title = groupLabels[tuneIndex];

        // The arrays are reallocated on every call, so their length follows the group: nine rows
        // for groups 1 and 3, three for groups 2 and 4, and one for groups 0 and 5.
        tuneModel.noteNames = new String[midiTable[tuneIndex].length];
        tuneModel.midiValues = new double[midiTable[tuneIndex].length][columnCount];
Log.e("Instrument", "groupNames : "+groupLabels[tuneIndex]);

        for (int i = 0; i < midiTable[tuneIndex].length; i++) {
            // noteLabels must have at least as many entries per group as midiTable has rows, or
            // this index fails.
            tuneModel.noteNames[i] = noteLabels[tuneIndex][i];
            for (int j = 0; j < columnCount; j++) {
                // Values are copied one by one, so later edits to tuneModel.midiValues leave
                // midiTable unchanged.
                tuneModel.midiValues[i][j] = midiTable[tuneIndex][i][j];
                Log.d("Instrument", "midi : " + midiTable[tuneIndex][i][j]);
            }

        }
    }

}
