// Stand-in for Minecraft's MultiBufferSource: a renderer asks it for a buffer for each thing it draws.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
	/**
	 * Takes a name here, while Minecraft's takes a RenderType and returns a VertexConsumer.
	 */
	Object getBuffer(String renderType);
}
