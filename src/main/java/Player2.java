/*
 * Drives the player sprite once per frame. update applies vertical input to velocityY and forces a
 * fall once health is gone. It destroys the player on reaching ground level in any state above 2,
 * then clamps the position to the play area. Next, a state machine picks horizontal speed, facing,
 * animation frame and Pickup spawns from keyState. The chosen frame's image sets halfWidth and
 * halfHeight, which Sprite's box test in collidesWith relies on. health and instance are static,
 * so the last constructed Player2 owns them, and frames must be assigned before construction
 * because the constructor reads frames[0].
 */
import javax.microedition.lcdui.Image;

public class Player2 extends MovingSprite {

    /**
     * Must hold at least 19 images, since the states below index frames 0 through 18.
     */
    public static Image[] frames;
    int frame;
    /**
     * Values 0 to 12 select a case in update; only states 0, 1 and 2 may rest at ground level 188
     * without being destroyed.
     */
    byte state;
    /**
     * Shared by all instances; the constructor resets it to 100 and each hit in collidesWith
     * removes 20, so five hits take it from 100 to 0.
     */
    public static int health;
    public boolean onGround;

    private final int flapImpulse = 4000;
    private final int glideSpeed = 3000;
    private final int maxVelocity = 6000;
    /**
     * Added to or subtracted from velocityY on every update in which the matching key mask is set.
     */
    private final int boostImpulse = 4000;


    /**
     * Bounds velocityY to the range -6000 to 6000 after the input boost.
     */
    private final int maxFall = 6000;
    private final int gravity = 12000;

    public Player2() {
        // Initial position
        super(1672, 188, 0, 0, 0, 0);

        state = 1; // Initial state
        frame = 0;
        image = frames[frame];
        health = 100;
        instance = this;
        onGround = true;
    }
    public static Player2 instance; // Static reference to the player

    public final void update(long elapsedTime, int keyState) {
        super.update(elapsedTime);

        // Mask 32770 wins over 513 when both are set because of the else; e.g. velocityY 4000 plus
        // 4000 gives 8000, which is cut to 6000.
        if ((keyState & 32770) != 0) {
            velocityY += boostImpulse;
            // Cap velocity
            if (velocityY > maxFall) {
                velocityY = maxFall;
            }
        } else if ((keyState & 513) != 0) {
            velocityY -= boostImpulse;
            if (velocityY < -maxFall) {
                velocityY = -maxFall;
            }
        }

        // With health at 0 or below and the player above ground, velocityY is forced to 3000,
        // overriding the input just applied.
        if (health <= 0 && getY() < 188) {
            velocityY = 3000;
        }

        // Reaching the ground in any state above 2 destroys the player
        if (getY() >= 188 && state > 2) {
            // The early return skips boundary clamping and the animation step, so image and the
            // half sizes keep the previous frame's values.
            Effect.spawn(getX(), getY(), false);
            health = 0;
            velocityY = 0;
            velocityX = 0;
            return;
        }



        // --- Physics & Boundaries Update ---
        if (getY() > 188 && velocityY > 0) {
            // Snapping happens only while still moving outward, so a sprite at Y 190 with
            // velocityY 0 is left where it is; positive velocityY is treated as heading toward
            // 188.
            velocityY = 0;
            setPosition(getX(), 188); // Snap to ground level
        } else if (getY() < 75 && velocityY < 0) {
            velocityY = 0;
            setPosition(getX(), 75); // Snap to ceiling level
        }

        // Horizontal boundary checks
        if (getX() < 44) {
            // X is clamped regardless of velocity, keeping the player between 44 and 1716.
            setPosition(44, getY());
        } else if (getX() > 1716) {
            setPosition(1716, getY());
        }

        // Update the onGround flag
        onGround = getY() == 188;

        // State machine: animation frame, facing, horizontal speed and firing
        switch (state) {
            // Transitions use if-else chains, so the first matching mask wins; mask 4224 is tested
            // separately and can spawn a Pickup in the same update as a state change.
            case 0:
                velocityX = 0;
                mirrored = false;
                frame++;
                // State 0 loops frames 13, 14, 15 and then back to 13.
                if (frame > 15) frame = 13;
                if ((2052 & keyState) != 0) {
                    // Entering state 3 or 4 starts at frame 16, the first of their 16 to 18 loop.
                    state = 3;
                    frame = 16;
                } else if ((8200 & keyState) != 0) {
                    mirrored = true;
                    state = 4;
                    frame = 16;
                } else if ((262144 & keyState) != 0) {
                    mirrored = false;
                    state = 9;
                    frame = 12;
                } else if ((524288 & keyState) != 0) {
                    mirrored = true;
                    state = 10;
                    frame = 12;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY(), 0, 12000, 0);
                }
                break;

            case 1:
                velocityX = 0;
                mirrored = false;
                frame++;
                // After frame 2 the increment gives 3, which wraps to 0, so frames 0 to 2 loop.
                if (frame > 2) frame = 0;
                if ((2052 & keyState) != 0) {
                    state = 5;
                    frame = 3;
                } else if ((8200 & keyState) != 0) {
                    state = 7;
                    frame = 7;
                } else if ((524288 & keyState) != 0) {
                    state = 11;
                    frame = 10;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY() + 5, -12000, 0, 0);
                }
                break;

            case 2:
                // Mirror of state 1 with facing flipped: masks 8200, 2052 and 262144 lead to
                // states 6, 8 and 12.
                velocityX = 0;
                mirrored = true;
                frame++;
                if (frame > 2) frame = 0;
                if ((8200 & keyState) != 0) {
                    state = 6;
                    frame = 3;
                } else if ((2052 & keyState) != 0) {
                    state = 8;
                    frame = 7;
                } else if ((262144 & keyState) != 0) {
                    state = 12;
                    frame = 10;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY() + 5, 12000, 0, 0);
                }
                break;

            case 3:
                // States 3 and 4 move at 4000 in opposite directions, and each returns to state 0
                // on the mask that enters the other.
                velocityX = -4000;
                mirrored = false;
                frame++;
                if (frame > 18) frame = 16;
                if ((8200 & keyState) != 0) {
                    mirrored = false;
                    state = 0;
                    frame = 13;
                } else if ((262144 & keyState) != 0) {
                    mirrored = false;
                    state = 9;
                    frame = 12;
                } else if ((524288 & keyState) != 0) {
                    mirrored = true;
                    state = 10;
                    frame = 12;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY(), 0, 12000, 0);
                }
                break;

            case 4:
                velocityX = 4000;
                mirrored = true;
                frame++;
                if (frame > 18) frame = 16;
                if ((2052 & keyState) != 0) {
                    mirrored = false;
                    state = 0;
                    frame = 13;
                } else if ((262144 & keyState) != 0) {
                    mirrored = false;
                    state = 9;
                    frame = 12;
                } else if ((524288 & keyState) != 0) {
                    mirrored = true;
                    state = 10;
                    frame = 12;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY(), 0, 12000, 0);
                }
                break;

            case 5:
                // States 5 and 6 are the 6000-speed variants looping frames 4 to 6; their spawn
                // passes 12000 in both the second and third argument slots.
                velocityX = -6000;
                mirrored = false;
                frame++;
                if (frame > 6) frame = 4;
                if ((8200 & keyState) != 0) {
                    state = 1;
                    frame = 3;
                } else if ((524288 & keyState) != 0) {
                    state = 11;
                    frame = 10;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY(), -12000, 12000, 0);
                }
                break;

            case 6:
                velocityX = 6000;
                mirrored = true;
                frame++;
                if (frame > 6) frame = 4;
                if ((2052 & keyState) != 0) {
                    state = 2;
                    frame = 3;
                } else if ((262144 & keyState) != 0) {
                    state = 12;
                    frame = 10;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY(), 12000, 12000, 0);
                }
                break;

            case 7:
                // States 7 and 8 move at 4000, loop frames 7 to 9, and fall back to state 1 or 2
                // at frame 0.
                velocityX = 4000;
                mirrored = false;
                frame++;
                if (frame > 9) frame = 7;
                if ((2052 & keyState) != 0) {
                    state = 1;
                    frame = 0;
                } else if ((524288 & keyState) != 0) {
                    state = 11;
                    frame = 10;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY(), -12000, -2000, 0);
                }
                break;

            case 8:
                velocityX = -4000;
                mirrored = true;
                frame++;
                if (frame > 9) frame = 7;
                if ((8200 & keyState) != 0) {
                    state = 2;
                    frame = 0;
                } else if ((262144 & keyState) != 0) {
                    state = 12;
                    frame = 10;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY(), 12000, -2000, 0);
                }
                break;

            case 9:
                velocityX = 0;
                mirrored = false;
                // Counts down from the entry frame 12: the next updates give 11, 10 and then 9,
                // which is below 10, so the player returns to state 1 at frame 0 three updates
                // after entry.
                frame--;
                if (frame < 10) {
                    frame = 0;
                    state = 1;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY(), 0, 12000, 0);
                }
                break;

            case 10:
                velocityX = 0;
                // Same countdown as state 9, but it lands in state 2.
                mirrored = true;
                frame--;
                if (frame < 10) {
                    frame = 0;
                    state = 2;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY(), 0, 12000, 0);
                }
                break;

            case 11:
                velocityX = 0;
                mirrored = false;
                // Counts up from 10: 11, 12, then 13 exceeds 12 and moves to state 0 with frame
                // 13, already inside state 0's loop.
                frame++;
                if (frame > 12) {
                    mirrored = false;
                    state = 0;
                    frame = 13;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY(), 0, 12000, 0);
                }
                break;

            case 12:
                velocityX = 0;
                mirrored = true;
                frame++;
                if (frame > 12) {
                    // mirrored is cleared on exit because state 0 resets it to false on its next
                    // update anyway.
                    mirrored = false;
                    state = 0;
                    frame = 13;
                }

                if ((4224 & keyState) != 0) {
                    Pickup.spawn(getX(), getY(), 0, 12000, 0);
                }
                break;
        }

        // Half sizes follow the current frame, so collision extents change with the animation;
        // e.g. a 24-pixel-wide frame gives halfWidth 12.
        image = frames[frame];
        halfWidth = image.getWidth() >> 1;
        halfHeight = image.getHeight() >> 1;
    }

    @Override
    public boolean collidesWith(Sprite o) {
        // Only an overlap reported by Sprite's box test plays the hit sound and costs 20 health.
        if (super.collidesWith(o)) {
            SoundManager.instance.playEnemyHit();
            health -= 20;
            return true;
        }
        return false;
    }
}
