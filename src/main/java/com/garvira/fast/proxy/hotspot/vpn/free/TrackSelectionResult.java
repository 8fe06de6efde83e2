package com.garvira.fast.proxy.hotspot.vpn.free;

import androidx.media2.exoplayer.external.util.Util;

/**
 * Holds the renderers and track selections of a selection run.
 */
public final class TrackSelectionResult {

  /**
   * The number of renderers in this selection result.
   */
  public final int length;

  /**
   * Contains one {@link RendererBase} instance for each renderer.
   * A null entry indicates the renderer is disabled.
   */
  public final RendererBase[] renderers;

  /**
   * The track selections, one for each renderer.
   */
  public final TrackSelectionArray selections;

  /**
   * An opaque object attached to this selection result.
   */
  public final Object info;

  /**
   * Creates a track selection result.
   *
   * @param renderers See {@link #renderers}.
   * @param selections See {@link  #selections}.
   * @param info See {@link #info}.
   */
  public TrackSelectionResult(RendererBase[] renderers, TrackGroupInfo[] selections, Object info) {
    // The array is stored as given, not copied.
    this.renderers = renderers;
    this.selections = new TrackSelectionArray(selections);
    this.info = info;
    // Derived from renderers, so renderers must not be null.
    length = renderers.length;
  }

  /**
   * Returns whether the renderer has a selection.
   *
   * @param index The renderer index.
   * @return Whether the renderer has a selection.
   */
  public boolean isRendererEnabled(int index) {
    // The index must be in range 0 to length - 1, otherwise the array access throws.
    return renderers[index] != null;
  }

  /**
   * Returns whether this track selection result is equivalent to another on the specified renderer.
   * Two selection results are equivalent for a renderer if they have equal selections and equal
   * renderer configurations for the renderer.
   *
   * @param other The other selection result. May be null, in which case {@code false} will be
   *     returned.
   * @param index The renderer index.
   * @return True if the selection results are equal for the renderer, false otherwise.
   */
  public boolean isEquivalentAt(TrackSelectionResult other, int index) {
    // A null other never matches any renderer.
    if (other == null) {
      return false;
    }
    // The index must be valid for both results' renderer arrays and selection arrays.
    return Util.areEqual(renderers[index], other.renderers[index]) && Util.areEqual(selections.trackSelections[index], other.selections.trackSelections[index]);
  }
}
