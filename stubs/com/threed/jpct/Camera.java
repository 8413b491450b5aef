/*
 * Stand-in for com.threed.jpct.Camera (jPCT 3D engine), written from the project's calls: the
 * viewer of a World, with a position and an orientation (right, down and viewing directions; the
 * y axis points down as on screen). It starts at the origin looking along +z.
 */
package com.threed.jpct;

public class Camera
{
    /** moveCamera modes: along the viewing direction, then along the down and right axes. */
    static final int MOVE_IN = 1;
    static final int MOVE_OUT = 2;
    static final int MOVE_DOWN = 3;
    static final int MOVE_UP = 4;
    static final int MOVE_LEFT = 5;
    static final int MOVE_RIGHT = 6;

    private SimpleVector position = new SimpleVector(0, 0, 0);
    private SimpleVector right = new SimpleVector(1, 0, 0);
    private SimpleVector down = new SimpleVector(0, 1, 0);
    private SimpleVector direction = new SimpleVector(0, 0, 1);

    Camera()
    {
    }

    /**
     * Moves the camera by the distance along one of its own axes: 1 in (forward), 2 out, 3 down,
     * 4 up, 5 left, 6 right. Any other mode leaves it in place.
     */
    public void moveCamera(int mode, float distance)
    {
        final SimpleVector axis;
        switch (mode) {
            case MOVE_IN:
                axis = direction;
                break;
            case MOVE_OUT:
                axis = direction.times(-1);
                break;
            case MOVE_DOWN:
                axis = down;
                break;
            case MOVE_UP:
                axis = down.times(-1);
                break;
            case MOVE_LEFT:
                axis = right.times(-1);
                break;
            case MOVE_RIGHT:
                axis = right;
                break;
            default:
                return;
        }
        position = position.plus(axis.times(distance));
    }

    /** Turns the camera, keeping its position, so that it looks at the point (world down stays down). */
    public void lookAt(SimpleVector target)
    {
        final SimpleVector dir = target.minus(position).normalized();
        if (dir.length() == 0.0) {
            return;
        }
        SimpleVector r = new SimpleVector(0, 1, 0).cross(dir);
        if (r.length() < 1e-6) {
            // Looking straight up or down: keep the current right axis.
            r = right.minus(dir.times(right.dot(dir)));
        }
        right = r.normalized();
        direction = dir;
        down = direction.cross(right).normalized();
    }

    public SimpleVector getPosition()
    {
        return new SimpleVector(position.x, position.y, position.z);
    }

    public void setPosition(SimpleVector position)
    {
        this.position = new SimpleVector(position.x, position.y, position.z);
    }

    SimpleVector getRight()
    {
        return right;
    }

    SimpleVector getDown()
    {
        return down;
    }

    SimpleVector getDirection()
    {
        return direction;
    }
}
