/*
 * Turns one detected pitch, given as a fractional MIDI number, into a needle offset and a signed
 * cents label for each string of the current instrument. pitchToScale calls updateStringNeedle
 * once per column of the shared settings. Each call compares the pitch with that string's target
 * MIDI value and writes that string's slot in needleOffsets and in centDisplay. The settings
 * object is taken from MainActivity when the meter is built, and both result arrays are sized from
 * its columnCount at that moment.
 */
package renviza.tuner;

import android.util.Log;

import java.util.Locale;

public class ScaleMeter {

    /**
     * updateStringNeedle multiplies this by a difference in MIDI numbers, so one semitone moves
     * the needle 200 pixels.
     */
    public double pixelsPerCent = 200.0;
    public double referenceFreq;

    /**
     * Field initialisers run top to bottom, so state must stay above stringCount, and stringCount
     * above the two arrays; otherwise the arrays would be sized before the count is read.
     */
    public Instrument state = MainActivity.settings;
    public double topMargin = 20.0;
    public double bottomMargin = 120.0f;
    public double markerWidth = 100.0;

    public double markerHeight = 45.f;
    public double leftEdge = 178.0;
    public double rightEdge = 167.0;

    public double tolerance = 5.0;
    public double scaleWidth = 426.0;
    public double stepSize = 10.f;
    public double trackWidth = 120.0;
    public double trackGap = 10.0;
    public int stringCount = state.columnCount;
    public double lineGap = 9.0;
    public double upperLimit = 360.0 / 2.0;
    public double lowerLimit = 360.0 / 2.0;
    public double centerX = 80.0;
    public double centerY = 80.0;
    public double barLength = 15.0;
    public double barOffset = 50.0;
    public double labelSize = 16.0;

    public double dialWidth = 120.0;
    public double dialHeight = 590.0;
    public double dialRadius = 120.0;
    public double dialSpacing = 40.0;
    public double pointerSize = 12.0;
    // string-mode radio group x, string button size and text size, per-string arrow box and text size
    public double groupX = 17.0;
    public double buttonWidth = 100.0;
    public double buttonHeight = 60.0;
    public double buttonTextSize = 20.0;
    public double pitchBarX = 40.0;
    public double pitchBarY = 24.0;

    public String[] leftArrows = { "▶", "▶","◀", "◀"};
    public String[] rightArrows = { "▷", "▷","◁", "◁"};

    public double fadeSpeed = 20.0;
    public double smoothing = 0.1;
    public double minimumStep = 1;
    public double[] needleOffsets = new double[stringCount];
    public String[] centDisplay = new String[stringCount];

    public ScaleMeter() {
        for (int j = 0; j < stringCount; j++) {
            needleOffsets[j] = 0;
            centDisplay[j] = " ";
        }

    }

    /**
     * stringNum is a string index, and the local stringCount shadows the field. A non-zero
     * referenceFreq cancels in the ratio, so the cents equal 100 × (midi − target); a third of a
     * semitone sharp shows "+33", and flat "-33".
     */
    public void updateStringNeedle(double midiNum, int stringNum) {
        int stringCount = stringNum;
        double midi = midiNum;

        Log.d("Scale", "checkString stringNum : " + String.valueOf(stringCount));

        double dialIST = state.tuneModel.midiValues[state.tuneModel.kind][stringCount];

        double dialMin = dialIST - minimumStep;
        double dialMax = minimumStep + dialIST;

        double correctFreq = referenceFreq * Math.pow(2.0, (midi - 69.0) / 12.0);
        double insFreq = referenceFreq * Math.pow(2.0, (dialIST - 69.0) / 12.0);

        double numSteps = Math.log(correctFreq / insFreq) * 1200.0 / Math.log(2.0);
        numSteps = (int) numSteps;

        centDisplay[stringCount] = String.format(Locale.US, "%1$.0f", Math.abs(numSteps));
        if (numSteps > 0.0)
            centDisplay[stringCount] = "+" + centDisplay[stringCount];
        else if (numSteps < 0.0)
            centDisplay[stringCount] = "-" + centDisplay[stringCount];



        // With a target of 40 the window runs from 39 to 41. A midi of 40.25 gives (40.25 - 39) ×
        // 200 = 250 pixels, and exactly 40 gives 200, the middle of the 0 to 400 travel.
        if ( midi >= dialMin && midi <= dialMax ) {
            Log.d("Scale", "checkString : 進入刻度尺範圍 ");

            if ( midi >= dialIST - smoothing  &&  midi < dialIST + smoothing ){
                // nothing is adjusted inside the smoothing band
            }

            needleOffsets[stringCount] = ((midi - dialMin) * pixelsPerCent);

        } else if ( midi < dialMin) {
            // Below the window the needle parks at -0.1 × 200 = -20, just past the low end. Above
            // it the needle parks at (2 + 0.1) × 200 = 420.
            needleOffsets[stringCount] = (0-smoothing) * pixelsPerCent;
        } else if (midi > dialMax ) {
            needleOffsets[stringCount] = (dialMax - dialMin + smoothing) * pixelsPerCent;
        } else {
            // This branch is reached only for a NaN midi, since the three comparisons above cover
            // every other double.
            needleOffsets[stringCount] = 0;
            Log.d("Scale", "checkString :  ERROR scaleMoveLength =   " + needleOffsets[stringCount]);
        }



        Log.d("Scale", "checkString :  刻度尺移動距離 -  " + needleOffsets[stringCount]);

    }


    public void pitchToScale(double midi) {
        Log.d("Scale", "pitchToScale midi : " + String.valueOf(midi));

            // columnCount is read live here, so it must not exceed the size the arrays got at
            // construction.
            for (int i = 0; i < state.columnCount; i++) {
                updateStringNeedle(midi , i);
            }

    }



}
