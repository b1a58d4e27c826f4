package app.stick;

/**
 * The fingering chart on the 720 x 1118 design screen: four strings as columns of 19 note
 * buttons each, 24 key buttons (major keys 0 to 11 on C, Db, D, Eb, E, F, Gb, G, Ab, A, Bb, B,
 * natural minor keys 12 to 23 on the same tonics), and the arrows that show a played pitch on
 * every string.
 */
public class StickLayout {

    public double originX = 300.0;
    public double originY = 60.0;
    public double columnSpacing = 100.0;
    public double rowSpacing = 48.0;
    public double cellSize = 44.0;
    public int rowCount = 19;
    // where the arrows of a pitch below or above a string's buttons wait
    public double lowY = 20.0;
    public double highY = originY + rowCount * rowSpacing;

    public Bounds leftControl = new Bounds(30f, 20f, 120, 80, 0);
    public Bounds rightControl = new Bounds(600f, 990f, 100, 100, 0);
    public double[][] buttonRects = new double[24][4];

    // MIDI number of the first button of string 0; each string starts a fifth higher
    public int firstMidi = 54;
    public int stringInterval = 7;
    public int[] majorSteps = {0, 2, 4, 5, 7, 9, 11};
    public int[] minorSteps = {0, 2, 3, 5, 7, 8, 10};

    public int selectedIndex = 0;
    // key x note button -> number N of the image note_N (N = MIDI - 53), 0 when not in the key
    public int[][] fingeringTable = new int[24][76];

    public double referenceFrequency = 440.0;
    // cents from a semitone that still count as in tune
    public int tolerance = 10;
    public double frequency;
    public double[] offsets = new double[4];
    public String[] arrows = {"▶", "▶", "◀", "◀"};
    public String[] outOfRangeArrows = {" ", " ", " ", " "};

    public StickLayout() {
        for (int key = 0; key < 24; key++) {
            buttonRects[key][0] = key < 12 ? 30.0 : 140.0;
            buttonRects[key][1] = 120.0 + (key % 12) * 70.0;
            buttonRects[key][2] = 100.0;
            buttonRects[key][3] = 60.0;
            int[] steps = key < 12 ? majorSteps : minorSteps;
            for (int i = 0; i < 76; i++) {
                int midi = firstMidi + stringInterval * (i / rowCount) + i % rowCount;
                for (int step : steps) {
                    if ((midi - key % 12) % 12 == step) {
                        fingeringTable[key][i] = midi - 53;
                    }
                }
            }
        }
    }

    /**
     * midi is a pitch on the A4 = 440 Hz basis. Each offset is where that pitch sits on the
     * string's column, measured against referenceFrequency, in design px from originY.
     */
    public void updatePitch(double midi) {
        frequency = 440.0 * Math.pow(2.0, (midi - 69.0) / 12.0);
        double pitch = Math.log(frequency / referenceFrequency) / Math.log(2.0) * 12.0 + 69.0;
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = (pitch - (firstMidi + stringInterval * i)) * rowSpacing;
            outOfRangeArrows[i] = offsets[i] < 0.0 ? "▲" : "▼";
        }
    }
}
