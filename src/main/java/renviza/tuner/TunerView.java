/*
 * Keeps the tuner's display state for one detected pitch. updatePitch works out the nearest note
 * and its name, octave label, sharp mark, frequency text and cents text, then places and colours a
 * cents indicator, storing everything in the shared display object. setMode picks one of five
 * naming schemes, and in modes 1 to 4 it must run before updatePitch or formatNote, because it
 * fills activeNames and activeSuffixes, which start as arrays of nulls. The image getters then
 * turn display's indices into drawable ids from parallel tables. The tables are indexed by pitch
 * class (MIDI mod 12), by octave (MIDI / 12 - 1) or by mode - 1, and mode 5 uses images indexed by
 * MIDI number instead.
 */
package renviza.tuner;

import com.kme.renviza.R;

import java.util.Locale;

import app.stick.Bounds;

public class TunerView {

    /**
     * Values 1 to 5 select a naming scheme through setMode. In mode 5 plain MIDI numbers are used,
     * and the image getters skip the note, octave and sharp tables.
     */
    public int mode;

    public Bounds knobBounds = new Bounds(485.f, 810.f,120,120,0);
    public Bounds leftButtonBounds = new Bounds(295.f, 810.f,160,60,12);
    public Bounds rightButtonBounds = new Bounds(295.f, 870.f,160,60,12);
    public Bounds dialBounds = new Bounds(105.f, 810.f, 130,130,0);
    public Bounds smallLeftBounds = new Bounds(235.f, 810.f,60,60,0);
    public Bounds smallRightBounds = new Bounds(235.f, 870.f,60,60,0);

    public float styleOffsetX = 30.f;
    public float pitchBarY = 30.f;
    public float dialY = 790.f;
    public float labelX = 90.f;
    public float labelY = 970.f;
    public float textSize = 40.f;
    public float smallTextSize = 25.f;
    /**
     * labelX + 5 × tickSpacing = 340 is the centre position of the cents indicator, and each 10
     * cents moves it one tickSpacing of 50.
     */
    public float tickSpacing = 50.f;

    public double pitch;
    /**
     * Holds the last pitch re-expressed on the referenceFreq basis by updatePitch. formatNote's
     * parameter of the same name shadows it.
     */
    public double midi;
    /**
     * MIDI 69 maps to this frequency when notes and cents are worked out. updatePitch converts its
     * input on a fixed 440 Hz basis first, so changing this shifts the note grid but not the
     * frequency text.
     */
    public double referenceFreq = 440.;

    /**
     * Holds everything updatePitch writes. It is an inner class, so each instance belongs to a
     * TunerView.
     */
    public class DisplayState {

        public DisplayState(String noteText, String sharpText, String octaveText, String frequencyText, String centsText, int colorValue, Bounds indicatorBounds, int noteIndex, int octaveIndex, int stringIndex, int fretIndex) {
            this.noteText = noteText;
            this.sharpText = sharpText;
            this.octaveText = octaveText;
            this.frequencyText = frequencyText;
            this.centsText = centsText;
            this.colorValue = colorValue;
            this.indicatorBounds = indicatorBounds;
            this.noteIndex = noteIndex;
            this.octaveIndex = octaveIndex;
            this.stringIndex = stringIndex;
            this.fretIndex = fretIndex;
        }

        public String noteText;
        public String sharpText;
        public String octaveText;
        public String frequencyText;
        public String centsText;
        public int colorValue;
        public Bounds indicatorBounds;
        public int noteIndex;
        public int octaveIndex;
        public int stringIndex;
        public int fretIndex;
    }

    /**
     * A single instance, mutated in place by updatePitch and setMode. Its indicatorBounds object
     * is reused on every call rather than replaced, so anyone holding it sees each update.
     */
    public DisplayState display = new TunerView.DisplayState(" ", " ", " ", " ", " ", 0, new Bounds(0.f, 0.f, 0, 0, 0), 0, 0, 0, 0);

    
    /**
     * Five labels in the order of modes 1 to 5, so the label for a mode sits at index mode - 1,
     * the same value setMode stores in display.stringIndex.
     */
    public String [] tuningNames
     = {
"CDEFGAB(440Hz=A4)" // 0
,"cdefgab(65.4Hz=C/440Hz=a1)" // 1
,"DoReMiFaSoLaSi(440Hz=La4)" // 2
,"CDEFGAH(440Hz=A4)" // 3
,"MIDI C2=36 A4=69" // 4
    };
    
    /**
     * Indexed by pitch class, MIDI mod 12, with 0 = C. A sharp reuses the name of the note below
     * it and takes its "#" from accidentals, so index 1 reads "C" followed by "#".
     */
    public String [] letterNames = { "C","C","D","D","E","F","F","G","G","A","A","B" };
    public String [] lowerLetterNames = { "c","c","d","d","e","f","f","g","g","a","a","b" };
    public String [] solfegeNames = { "Do","Do","Re","Re","Mi","Fa","Fa","So","So","La","La","Si" };
    public String [] germanNames = { "C","C","D","D","E","F","F","G","G","A","A","H" };
    
    /**
     * Rows 0 to 3 serve modes 1 to 4 through display.stringIndex and follow letterNames,
     * lowerLetterNames, solfegeNames and germanNames in that order. Each row holds 12 entries by
     * pitch class, and there is no row for mode 5.
     */
    public final int [] [] whiteNoteImages = {
{R.drawable.w_big_c
,R.drawable.w_big_c
,R.drawable.w_big_d
,R.drawable.w_big_d
,R.drawable.w_big_e
,R.drawable.w_big_f
,R.drawable.w_big_f
,R.drawable.w_big_g
,R.drawable.w_big_g
,R.drawable.w_big_a
,R.drawable.w_big_a
,R.drawable.w_big_b
             } // 0
,{R.drawable.w_small_c
,R.drawable.w_small_c
,R.drawable.w_small_d
,R.drawable.w_small_d
,R.drawable.w_small_e
,R.drawable.w_small_f
,R.drawable.w_small_f
,R.drawable.w_small_g
,R.drawable.w_small_g
,R.drawable.w_small_a
,R.drawable.w_small_a
,R.drawable.w_small_b
             } // 1
,
              {R.drawable.w_do
,R.drawable.w_do
,R.drawable.w_re
,R.drawable.w_re
,R.drawable.w_mi
,R.drawable.w_fa
,R.drawable.w_fa
,R.drawable.w_so
,R.drawable.w_so
,R.drawable.w_la
,R.drawable.w_la
,R.drawable.w_si
              }
,{R.drawable.w_big_c
,R.drawable.w_big_c
,R.drawable.w_big_d
,R.drawable.w_big_d
,R.drawable.w_big_e
,R.drawable.w_big_f
,R.drawable.w_big_f
,R.drawable.w_big_g
,R.drawable.w_big_g
,R.drawable.w_big_a
,R.drawable.w_big_a
,R.drawable.w_big_h
             } // 3
              

              };

    /**
     * Same layout as whiteNoteImages; the boolean passed to the getters chooses between the two
     * sets.
     */
    public final int[] [] greenNoteImages = {{
                R.drawable.g_big_c,
                R.drawable.g_big_c,
                R.drawable.g_big_d,
                R.drawable.g_big_d,
                R.drawable.g_big_e,
                R.drawable.g_big_f,
                R.drawable.g_big_f,
                R.drawable.g_big_g,
                R.drawable.g_big_g,
                R.drawable.g_big_a,
                R.drawable.g_big_a,
                R.drawable.g_big_b
            } // 0
            ,{
                R.drawable.g_small_c,
                R.drawable.g_small_c,
                R.drawable.g_small_d,
                R.drawable.g_small_d,
                R.drawable.g_small_e,
                R.drawable.g_small_f,
                R.drawable.g_small_f,
                R.drawable.g_small_g,
                R.drawable.g_small_g,
                R.drawable.g_small_a,
                R.drawable.g_small_a,
                R.drawable.g_small_b
            } // 1
            ,
            {
                R.drawable.g_do,
                R.drawable.g_do,
                R.drawable.g_re,
                R.drawable.g_re,
                R.drawable.g_mi,
                R.drawable.g_fa,
                R.drawable.g_fa,
                R.drawable.g_so,
                R.drawable.g_so,
                R.drawable.g_la,
                R.drawable.g_la,
                R.drawable.g_si
            }
            ,{
                R.drawable.g_big_c,
                R.drawable.g_big_c,
                R.drawable.g_big_d,
                R.drawable.g_big_d,
                R.drawable.g_big_e,
                R.drawable.g_big_f,
                R.drawable.g_big_f,
                R.drawable.g_big_g,
                R.drawable.g_big_g,
                R.drawable.g_big_a,
                R.drawable.g_big_a,
                R.drawable.g_big_h
            } // 3


    }

    ;

    /**
     * Indexed by octave, nearest / 12 - 1, so the index is valid only for nearest MIDI 12 to 95.
     * MIDI 69 has octave 4 and label "4", and octave 0 gets no digit.
     */
    public String [] octaveLabels = { "","1","2","3","4","5","6" };
    
    /**
     * Octave labels for mode 2. Octaves 2 and 3 get no digit, octaves 0 and 1 count down as "2"
     * and "1", and octaves 4 to 6 count up as "1" to "3". With lowerLetterNames, MIDI 60 formats
     * as "c1 " and MIDI 48 as "c ".
     */
    public String [] stringLabels = { "2","1","","","1","2","3" };
        
    /**
     * The row is chosen by mode - 1 and the column by octave, as in octaveLabels. Row 1 follows
     * stringLabels entry by entry, the other rows follow octaveLabels, and no_small stands
     * wherever the label is empty.
     */
    public final int [] [] whiteStringImages = {
              {      
R.drawable.no_small,              
R.drawable.w_1 ,             
R.drawable.w_2,             
R.drawable.w_3 ,
R.drawable.w_4,    
R.drawable.w_5,            
R.drawable.w_6             
              } // 0
,
{R.drawable.w_2
,R.drawable.w_1 
,R.drawable.no_small
,R.drawable.no_small
,R.drawable.w_1
,R.drawable.w_2
,R.drawable.w_3

             } 
,              
{      
R.drawable.no_small,              
R.drawable.w_1 ,             
R.drawable.w_2,             
R.drawable.w_3 ,
R.drawable.w_4,    
R.drawable.w_5,            
R.drawable.w_6             
              }
,              
{      
R.drawable.no_small,              
R.drawable.w_1 ,             
R.drawable.w_2,             
R.drawable.w_3 ,
R.drawable.w_4,    
R.drawable.w_5,            
R.drawable.w_6             
              }
                   };
    
   /**
    * The green counterpart of whiteStringImages, with the same rows and columns.
    */
   public final int[] [] greenStringImages = {{
              
R.drawable.no_small,              
R.drawable.g_1 ,             
R.drawable.g_2,             
R.drawable.g_3 ,
R.drawable.g_4,    
R.drawable.g_5,            
R.drawable.g_6             
            } // 0
            ,
            {R.drawable.g_2
                    ,R.drawable.g_1
                    ,R.drawable.no_small
                    ,R.drawable.no_small
                    ,R.drawable.g_1
                    ,R.drawable.g_2
                    ,R.drawable.g_3

            }
            ,{
              
R.drawable.no_small,              
R.drawable.g_1 ,             
R.drawable.g_2,             
R.drawable.g_3 ,
R.drawable.g_4,    
R.drawable.g_5,            
R.drawable.g_6             
            }
            ,{
              
R.drawable.no_small,              
R.drawable.g_1 ,             
R.drawable.g_2,             
R.drawable.g_3 ,
R.drawable.g_4,    
R.drawable.g_5,            
R.drawable.g_6             
            }
    };

    /**
     * Filled by setMode; until then every entry is null, so updatePitch would store a null note
     * text.
     */
    public String [] activeNames;
    /**
     * Holds "#" at pitch classes 1, 3, 6, 8 and 10 and a space everywhere else, so every name
     * built from it ends in exactly one character.
     */
    public String [] accidentals = { " ","#"," ","#"," "," ","#"," ","#"," ","#"," " };
    
    /**
     * The sharp image sits at the same positions as the "#" entries in accidentals, with no_small
     * for the naturals.
     */
    public final int [] whitePoundImages = {
            R.drawable.no_small,
            R.drawable.w_pound ,
            R.drawable.no_small,
            R.drawable.w_pound ,
            R.drawable.no_small,
            R.drawable.no_small,
            R.drawable.w_pound ,
            R.drawable.no_small,
            R.drawable.w_pound ,            
            R.drawable.no_small,
            R.drawable.w_pound ,
            R.drawable.no_small
    } ;
    
    public final int [] greenPoundImages = {
            R.drawable.no_small,
            R.drawable.g_pound ,
            R.drawable.no_small,
            R.drawable.g_pound ,
            R.drawable.no_small,
            R.drawable.no_small,
            R.drawable.g_pound ,
            R.drawable.no_small,
            R.drawable.g_pound ,
            R.drawable.no_small,
            R.drawable.g_pound ,
            R.drawable.no_small
    } ;
    
    /**
     * Holds seven nulls until setMode replaces it. formatNote calls equals on an entry, so in
     * modes 1 to 4 setMode must come first.
     */
    public String [] activeSuffixes = new String[octaveLabels.length];

    /**
     * 71 entries covering MIDI 25 to 95, read at nearest - midiOffset: MIDI 25 is index 0 and MIDI
     * 95 is index 70.
     */
    public final int [] whiteMidiImages = {
    R.drawable.w_25 ,
    R.drawable.w_26 ,
    R.drawable.w_27 ,
    R.drawable.w_28 ,
    R.drawable.w_29 ,
    R.drawable.w_30 ,
    R.drawable.w_31 ,
    R.drawable.w_32 ,
    R.drawable.w_33 ,
    R.drawable.w_34 ,
    R.drawable.w_35 ,
    R.drawable.w_36 ,
    R.drawable.w_37 ,
    R.drawable.w_38 ,
    R.drawable.w_39 ,
    R.drawable.w_40 ,
    R.drawable.w_41 ,
    R.drawable.w_42 ,
    R.drawable.w_43 ,
    R.drawable.w_44 ,
    R.drawable.w_45 ,
    R.drawable.w_46 ,
    R.drawable.w_47 ,
    R.drawable.w_48 ,
    R.drawable.w_49 ,
    R.drawable.w_50 ,
    R.drawable.w_51 ,
    R.drawable.w_52 ,
    R.drawable.w_53 ,
    R.drawable.w_54 ,
    R.drawable.w_55 ,
    R.drawable.w_56 ,
    R.drawable.w_57 ,
    R.drawable.w_58 ,
    R.drawable.w_59 ,
    R.drawable.w_60 ,
    R.drawable.w_61 ,
    R.drawable.w_62 ,
    R.drawable.w_63 ,
    R.drawable.w_64 ,
    R.drawable.w_65 ,
    R.drawable.w_66 ,
    R.drawable.w_67 ,
    R.drawable.w_68 ,
    R.drawable.w_69 ,
    R.drawable.w_70 ,
    R.drawable.w_71 ,
    R.drawable.w_72 ,
    R.drawable.w_73 ,
    R.drawable.w_74 ,
    R.drawable.w_75 ,
    R.drawable.w_76 ,
    R.drawable.w_77 ,
    R.drawable.w_78 ,
    R.drawable.w_79 ,
    R.drawable.w_80 ,
    R.drawable.w_81 ,
    R.drawable.w_82 ,
    R.drawable.w_83 ,
    R.drawable.w_84 ,
    R.drawable.w_85 ,
    R.drawable.w_86 ,
    R.drawable.w_87 ,
    R.drawable.w_88 ,
    R.drawable.w_89 ,
    R.drawable.w_90 ,
    R.drawable.w_91 ,
    R.drawable.w_92 ,
    R.drawable.w_93 ,
    R.drawable.w_94 ,
    R.drawable.w_95
 } ;
    
    public final int[] greenMidiImages = {
            R.drawable.g_25,
            R.drawable.g_26,
            R.drawable.g_27,
            R.drawable.g_28,
            R.drawable.g_29,
            R.drawable.g_30,
            R.drawable.g_31,
            R.drawable.g_32,
            R.drawable.g_33,
            R.drawable.g_34,
            R.drawable.g_35,
            R.drawable.g_36,
            R.drawable.g_37,
            R.drawable.g_38,
            R.drawable.g_39,
            R.drawable.g_40,
            R.drawable.g_41,
            R.drawable.g_42,
            R.drawable.g_43,
            R.drawable.g_44,
            R.drawable.g_45,
            R.drawable.g_46,
            R.drawable.g_47,
            R.drawable.g_48,
            R.drawable.g_49,
            R.drawable.g_50,
            R.drawable.g_51,
            R.drawable.g_52,
            R.drawable.g_53,
            R.drawable.g_54,
            R.drawable.g_55,
            R.drawable.g_56,
            R.drawable.g_57,
            R.drawable.g_58,
            R.drawable.g_59,
            R.drawable.g_60,
            R.drawable.g_61,
            R.drawable.g_62,
            R.drawable.g_63,
            R.drawable.g_64,
            R.drawable.g_65,
            R.drawable.g_66,
            R.drawable.g_67,
            R.drawable.g_68,
            R.drawable.g_69,
            R.drawable.g_70,
            R.drawable.g_71,
            R.drawable.g_72,
            R.drawable.g_73,
            R.drawable.g_74,
            R.drawable.g_75,
            R.drawable.g_76,
            R.drawable.g_77,
            R.drawable.g_78,
            R.drawable.g_79,
            R.drawable.g_80,
            R.drawable.g_81,
            R.drawable.g_82,
            R.drawable.g_83,
            R.drawable.g_84,
            R.drawable.g_85,
            R.drawable.g_86,
            R.drawable.g_87,
            R.drawable.g_88,
            R.drawable.g_89,
            R.drawable.g_90,
            R.drawable.g_91,
            R.drawable.g_92,
            R.drawable.g_93,
            R.drawable.g_94,
            R.drawable.g_95
    } ;

    // MIDI number shown by the first image of the MIDI image arrays
    public final double midiOffset = 25.0;

    public TunerView() {
        activeNames = new String [letterNames.length];
    }

    /**
     * Mode 5 is checked first because stringIndex is 4 there, one past the last row of the note
     * tables. Mode 2 shows octaves up to 2 upper-case, as its text does.
     */
    public int getNoteImage(boolean green) {
        if (mode == 5) {
            if (green) {
                return greenMidiImages[display.fretIndex];
            } else {
                return whiteMidiImages[display.fretIndex];
            }

        }

        // In mode 2, MIDI 40 (octave 2) uses row 0 and the upper-case image for E, while MIDI 52
        // (octave 3) uses row 1.
        int row = (mode == 2 && display.octaveIndex <= 2) ? 0 : display.stringIndex;
        if (green) {
            return greenNoteImages[row][display.noteIndex];
        } else {
            return whiteNoteImages[row][display.noteIndex];
        }

    }

    /**
     * Picks the octave image from display.stringIndex and display.octaveIndex. Unlike getNoteImage
     * it has no mode-2 switch, so row 1's images apply at every octave. Mode 5 returns no_small,
     * since there is no row 4.
     */
    public int getStringImage(boolean green) {

        if (mode == 5) {
            return R.drawable.no_small;
        }

        if (green) {
            return greenStringImages[display.stringIndex][display.octaveIndex];
        } else {
            return whiteStringImages[display.stringIndex][display.octaveIndex];
        }
    }

    /**
     * Only the pitch class is looked up, so the sharp image is the same in every naming mode; mode
     * 5 returns no_small instead.
     */
    public int getPoundImage(boolean green) {

        if (mode == 5) {
            return R.drawable.no_small;
        }

        if (green) {
            return greenPoundImages[display.noteIndex];
        } else {
            return whitePoundImages[display.noteIndex];
        }

    }
    /**
     * Values 1 to 4 swap in a name table and a suffix table, and any other value keeps the current
     * tables. The mode is stored either way, and display.stringIndex becomes name - 1, the row the
     * image getters read, so mode 5 gives 4.
     */
    public void setMode(int name) {
        if (name == 1) {
            activeNames = letterNames;
            activeSuffixes = octaveLabels;
        }
        else if (name == 2) {
            activeNames = lowerLetterNames;
            activeSuffixes = stringLabels;
        }
        else if (name == 3) {
            activeNames = solfegeNames;
            activeSuffixes = octaveLabels;
        }
        else if (name == 4) {
            activeNames = germanNames;
            activeSuffixes = octaveLabels;
        }
        mode = name;
        display.stringIndex = mode-1;
    }

    public String formatNote(double midi) {
        // The cast truncates instead of rounding, so 60.7 is formatted as MIDI 60 here, while
        // updatePitch rounds it to 61.
        int nearest = (int)(midi);
        int index = nearest % 12;
        // In mode 1, MIDI 61 gives index 1 and octave 4, so the result is "C" + "4" + "#" = "C4#";
        // the octave label sits between the name and the sharp.
        int oct = (nearest) / 12 - 1;

        if (mode == 5) {
            return String.valueOf(nearest);
        }

        // In mode 2, notes below C3 use the upper-case names.
        if (activeSuffixes[oct].equals(""))
        {
            if (mode == 2 && oct <= 2) {
                return letterNames[index] + accidentals[index];
            }
            else {
                return activeNames[index] + accidentals[index];
            }
        }
        else
        {
            if (mode == 2 && oct <= 2) {
                return letterNames[index] + activeSuffixes[oct] + accidentals[index];
            }
            else {
                return activeNames[index] + activeSuffixes[oct] + accidentals[index];
            }
        }
    }

    /**
     * f is a MIDI-scale pitch on the A4 = 440 Hz basis. It is converted to Hz, then re-expressed
     * against referenceFreq. With referenceFreq 442 and f = 69: 440 Hz, midi about 68.92, nearest
     * 69, correctFreq 442, cents -7.85 truncated to -7, shown as "-7 flat", zero ticks, green.
     */
    public void updatePitch(double f) {
        pitch = f;
        double freq = Math.pow(2.0, (pitch - 69.0) / 12.0) * 440.0;
        display.frequencyText = String.format(Locale.US, "%1$.2f", freq);
        // Solves freq = referenceFreq × 2^((midi - 69) / 12) for midi; with referenceFreq 440 the
        // result equals pitch.
        midi = Math.log(freq / referenceFreq) / Math.log(2.0) * 12.0 + 69.0;
        // Math.round rounds halves up, so a pitch exactly midway, 60.5, goes to the upper note 61.
        double nearestMidi = Math.round(midi);
        double correctFreq = referenceFreq * Math.pow(2.0, (nearestMidi - 69.0) / 12.0);
        int nearest = (int)nearestMidi;
        int index = nearest % 12;
        int oct = (nearest) / 12 - 1;

        display.noteIndex = index;
        display.octaveIndex = oct;

        // This is 0 for MIDI 25. Only mode 5 uses it, to index the MIDI image tables, so there it
        // must stay between 0 and 70.
        display.fretIndex = (int)(nearestMidi - midiOffset);


        if (mode == 5) {
            display.noteText = String.valueOf(nearest);
            display.sharpText = "";
            display.octaveText = "";
        }
        else {
            // Applies the same mode-2 switch to upper-case names below octave 3 as formatNote and
            // getNoteImage.
            if (mode == 2 && oct <= 2) {
                display.noteText = letterNames[index];
            } else {
                display.noteText = activeNames[index];
            }

            display.sharpText = accidentals[index];
            display.octaveText = activeSuffixes[oct];
        }

        // This equals 100 × (midi − nearestMidi), truncated toward zero: +0.4 and −0.4 cents both
        // show "0". Zero gets neither a sign nor a word.
        double numSteps = Math.log(freq / correctFreq) * 1200.0 / Math.log(2.0);
        numSteps = (int) numSteps;
        display.centsText = String.format(Locale.US, "%1$.0f", Math.abs(numSteps));
        if (numSteps > 0.0)
            display.centsText = "+" + display.centsText + " sharp";
        else if (numSteps < 0.0)
            display.centsText = "-" + display.centsText + " flat";

        // Each full 10 cents counts as one tick: -23 cents gives 2 ticks and +47 gives 4, while
        // anything under 10 cents either way gives 0.
        int numTicks = Math.abs((int)(numSteps / 10.0));
        if (numTicks == 0) {
            // The centre of the scale: 90 + 5 × 50 = 340.
            display.indicatorBounds.x = labelX + tickSpacing * 5.f;
            display.colorValue = 0xff00ff00;

        }
        else if (numTicks >= 1 && numTicks <= 5) {
            // A flat pitch moves the indicator left of centre and a sharp one right. Two ticks
            // flat gives 90 + 3 × 50 = 240, and 4 ticks sharp gives 90 + 9 × 50 = 540.
            if (numSteps < 0.0)
                display.indicatorBounds.x = labelX + (5 - numTicks) * tickSpacing;
            else
                display.indicatorBounds.x = labelX + (numTicks + 5) * tickSpacing;

            // Colours are opaque ARGB ints as Android uses them: green above means within 10
            // cents, red here means off by 1 to 5 ticks, and white below covers anything else.
            display.colorValue = 0xffff0000;
        }
        else {
            display.indicatorBounds.x = labelX + tickSpacing * 5.f;
            display.colorValue = 0xffffffff;
        }

        // Only x depends on the cents. The y position and size are reset on every call from
        // labelY, textSize and smallTextSize.
        display.indicatorBounds.y = labelY;
        display.indicatorBounds.width = (int)textSize;
        display.indicatorBounds.height = (int)smallTextSize;
    }
}
