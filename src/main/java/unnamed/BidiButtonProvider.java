package unnamed;

import java.util.List;

/**
 * A panel whose buttons the wizard lays out in the locale's orientation.
 */
public interface BidiButtonProvider
{
    void provideBidiButtons(List bidiList);
}
