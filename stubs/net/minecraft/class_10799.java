// Stand-in for Minecraft's RenderPipelines (class_10799): the pipeline for textured GUI quads, by name.
package net.minecraft;

public class class_10799 {

    /**
     * A plain name here; Minecraft's field holds a RenderPipeline object.
     */
    public static final String field_56883 = "gui_textured";
}
