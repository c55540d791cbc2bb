package dev.zendera.colossi.block;

import net.minecraft.class_2248;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

/** The solid cells of a colossus body. They are not drawn: the colossus's model is. */
public class HullBlock extends class_2248 {

    public HullBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }
}
