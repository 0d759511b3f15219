/*
 * Schedules child animations on one timeline, where each child gets a start time and its length,
 * and the sequence length is the latest end time. render hands each started child its elapsed
 * time, scaled by speed and eased in non-linear modes. A Sequence is itself an Animatable, so
 * sequences nest.
 */
package de.obterel.wordrig.logo;

import de.obterel.wordrig.globals.RG;

import java.util.ArrayList;
import java.util.List;

public class Sequence implements Animatable {
    private List<SequenceItem> sequence = new ArrayList<>();
    private float length = 0.0f;
    private float speed = 1;

    private boolean isCompleted = false;

    private RG.RampMode rampMode = RG.RampMode.LINEAR;

    public Sequence() {
    }

    public Sequence(RG.RampMode rampMode, float speed) {
        this.rampMode = rampMode;
        this.speed = speed;
    }

    private class SequenceItem {
        public Animatable item;
        public float length;
        public float startTime;

    }

    public float addItem(Animatable item, float startTime) {
        SequenceItem newItem = new SequenceItem();
        newItem.startTime = startTime;
        newItem.length = item.getLength();
        newItem.item = item;
        // The total length only grows, so items may overlap or be added out of order.
        float newLength = startTime + newItem.length;
        if (newLength > this.length) {
            this.length = newLength;
        }
        this.sequence.add(newItem);
        return startTime;
    }

    public float appendItem(Animatable item, float delayTime) {
        float startTime = 0;
        if (!sequence.isEmpty()) {
            SequenceItem lastItem = sequence.get(sequence.size() - 1);

            // Measures from the last item added, which may not be the one that ends latest.
            startTime = lastItem.startTime + lastItem.length;
        }
        return addItem(item, startTime + delayTime);
    }

    public float appendItemRelative(Animatable item, float delayTime) {
        float rampInverse = RG.rampInverse(this.rampMode, delayTime);
        float startTime = 0;
        // With an empty list, the delay is ignored and the item starts at 0.
        if (!sequence.isEmpty()) {
            SequenceItem lastItem = sequence.get(sequence.size() - 1);
            startTime = lastItem.startTime + (lastItem.length) * rampInverse;
        }
        addItem(item, startTime);
        return startTime;
    }

    public float appendItem(Animatable item) {
        return appendItem(item, 0);
    }

    @Override
    public float getLength() {
        return this.length;
    }

    @Override
    public void render(float time, int pass) {
        float scaledTime = time * speed;
        for (SequenceItem item : sequence) {
            if (scaledTime >= item.startTime) {
                float itemTime = scaledTime - item.startTime;
                // Linear mode passes the raw elapsed time, which keeps growing past the item's
                // length. Other modes clamp and ease: an item of length 4 started at 1 gets 4 *
                // ramp(0.5) at scaled time 3, then holds at 4.
                if (rampMode != RG.RampMode.LINEAR) {
                    float interp = RG.ramp(rampMode, RG.clamp((scaledTime - item.startTime) / item.length));
                    itemTime = item.length * interp;
                }
                item.item.render(itemTime, pass);
            }
        }
        // Length is in unscaled units, so with speed 5 this happens at time length / 5, and the
        // flag stays set afterwards.
        if (scaledTime >= length) {
            this.isCompleted = true;
        }
    }

    public boolean isCompleted() {
        return isCompleted;
    }
}
