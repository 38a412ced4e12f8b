/*
 * A static Box2D platform whose kind selects its texture through Assets.getPlatform. Construction
 * registers a body in the shared world from WorldHolder, so moves go through setPosition to keep
 * the drawn position and the physics body together.
 */
package com.jalbenex.twistofwrist.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.jalbenex.twistofwrist.Assets;
import com.jalbenex.twistofwrist.WorldHolder;

import java.util.Random;

public final class Obstacle extends Positioned {
    private int kind = 0;
    private final Body body;

    private Obstacle(final float x, final float y) {
        super(x, y, 1.9f, 0.5f);

        // Random kind from 0 to 2; the public constructor overwrites it right after.
        kind = new Random().nextInt(3);

        final BodyDef def = new BodyDef();
        def.position.set(x, y);
        def.type = BodyType.StaticBody;
        body = WorldHolder.getInstance().getWorld().createBody(def);

        final PolygonShape shape = new PolygonShape();
        // Half extents 1 and 0.3 give a fixture 2 wide and 0.6 tall, centered on the body
        // position.
        shape.setAsBox(1 / 1.0f, 0.60f / 2.0f);

        final FixtureDef fxd = new FixtureDef();
        fxd.shape = shape;
        fxd.density = 10f;
        body.createFixture(fxd);
        // The shape can be freed once the fixture exists, since Box2D copies it into the fixture.
        shape.dispose();
    }

    public Obstacle(final float x, final float y, final int kind) {
        this(x, y);

        this.kind = kind;
    }

    public final TextureRegion getRegion() {
        return Assets.getPlatform(kind);
    }

    public final void setPosition(final float x, final float y) {
        position.x = x;
        position.y = y;

        // Angle 0 keeps the platform level.
        this.body.setTransform(position.x, position.y, 0);
    }

    public final Body getBody() {
        return body;
    }

    public final void setKind(final int kind) {
        this.kind = kind;
    }
}
