package com.drasatia.swing.dnd;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * A {@code TransferHandler} that visualizes the drag-over gesture using a "drag image".
 * 
 * TODO: Better support for "drop over" use cases (drop on JList, add text)
 * TODO: Add better support for copy-link for JTable etc.
 * TODO: Allow for custom DragSourceListener and DragGestureListener as needed
 * 
 */
public class DefaultTransferHandler extends TransferHandler {
    /**
     * Read once when the class loads, so changing the system property afterwards has no effect on
     * handlers.
     */
    private static final boolean VISUAL_DRAG_ENABLED = getVisualDragEnabled();

    // Visual drag is enabled unless the system property is set to "false"
    public static boolean getVisualDragEnabled() {
        // Any value other than "false" (in any case) enables visual drag, and so does an unset
        // property. If reading the property throws, for example a SecurityException, visual drag
        // is disabled.
        try {
            return !"FALSE".equalsIgnoreCase(System.getProperty("com.drasatia.swing.dnd.visualDragEnabled"));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Shared by all handler instances and created lazily by whichever instance runs the first
     * visual drag. An overridden createDragGestureRecognizer in a later instance is never used.
     */
    private static DefaultDragGestureRecognizer sRecognizer = null;

    @Override
    public void exportAsDrag(final JComponent pComponent, final InputEvent pEvent, final int pAction) {
        // We can only do a custom drag on supported platforms (some platforms can handle things
        // that we cannot)
        if (VISUAL_DRAG_ENABLED && DragSource.isDragImageSupported()) {
            // The action is NONE unless the event is a MouseEvent and pAction is exactly one of
            // COPY, MOVE or LINK that the source also supports. A combined value such as
            // COPY_OR_MOVE equals none of them, so it yields NONE.
            int srcActions = getSourceActions(pComponent);

            // The requested action must be supported by the source component, so we must check
            // it here.
            int action = !(pEvent instanceof MouseEvent)
                    || pAction != COPY && pAction != MOVE && pAction != LINK
                    || (srcActions & pAction) == 0 ? NONE : pAction;

            // Is the drag gesture valid?
            if (action != NONE && !GraphicsEnvironment.isHeadless()) {
                // Create a drag gesture recognizer, so that the drop will be handled by the given
                // source and source action.
                if (sRecognizer == null) {
                    sRecognizer = createDragGestureRecognizer();
                }
                // The cast holds because a non-mouse event already forced the action to NONE.
                sRecognizer.gestured(pComponent, (MouseEvent) pEvent, srcActions, action); // CAST:
                                                                                           // Assured
                                                                                           // by
                                                                                           // condition
            }
            else {
                // No motion - Drop never occured
                exportDone(pComponent, null, NONE);
            }
        }
        else {
            // Non-visual drag handling
            super.exportAsDrag(pComponent, pEvent, pAction);
        }
    }

    /**
     * @return a {@code DefaultDragGestureRecognizer}
     */
    protected DefaultDragGestureRecognizer createDragGestureRecognizer() {
        // DragHandler is both the gesture listener and the drag source listener, so the drag it
        // starts reports back to the same object.
        return new DefaultDragGestureRecognizer(new DragHandler());
    }

    // TODO: A nicer method on left/right text, bottom/top icons

    // TODO: A paintXXX approach, like with ListCellRenderer?
    /**
     * Provides a visual (ie. transient) drag visualization for the transfer data. For file lists
     * this is a stacked icon of the files; otherwise {@code null} is returned, and a default
     * visual drag image will be created from the current gesture location.
     * 
     * @param pTransferable the data to be transferred
     * 
     */
    @Override
    public final Icon getVisualRepresentation(final Transferable pTransferable) {
        // Only file lists get a visual. A null result makes DragHandler build the image by
        // painting the component instead.
        if (pTransferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            try {
                // Default visual: Stacked files icon
                @SuppressWarnings("unchecked")
                List<File> files = (List<File>) pTransferable.getTransferData(DataFlavor.javaFileListFlavor);
                // An empty file list yields null here as well.
                return VisualSupport.getStackedIcon(files);
            }
            catch (UnsupportedFlavorException ignore) {
                return null;
            }
            catch (IOException ignore) {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Creates a drag image with transparent areas masked out. The sole responsibility of this
     * method is to create the image and mask out transparent areas (per cell for lists, trees and
     * tables) It should also translate the pointer (pLocation) to the top left corner of the image
     * in the component.
     */
    protected BufferedImage createDragImage(final JComponent pComponent, final Point pLocation, DragGestureEvent pEvent) {
        // Repaints are ignored while the component is painted with a temporary selection model.
        // The outer finally restores the previous setting.
        boolean ignoreRepaints = pComponent.getIgnoreRepaint();
        pComponent.setIgnoreRepaint(true);

        try {
            Rectangle rect;
            List<Rectangle> transparent;
            ListSelectionModel selection = null;
            TreeSelectionModel treeSelection = null;

            try {
                if (pComponent instanceof JList) {
                    // Create a intermediate selection model, that simply doesn't paint the selection.
                    // Also, for every gap between cells in the selection, we clear the image
                    JList list = (JList) pComponent;
                    rect = list.getVisibleRect();
                    selection = list.getSelectionModel();

                    // Rules:
                    // - always ignore the first and last index (typically to include pointer location,
                    // but it's not required)
                    // - always show last cell of the visible area w/halo (even if not selected?)
                    // - start with first selected cell below, if none, below mouse cursor

                    transparent = new ArrayList<Rectangle>();
                    int min = selection.getMinSelectionIndex();
                    int max = selection.getMaxSelectionIndex();
                    // The image bounds become the cells from the first to the last selected index,
                    // replacing the visible rectangle.
                    rect = list.getCellBounds(min, max);

                    // Only the interior indices are checked. Index min is selected, so the first
                    // unselected index always adds a new rectangle, and transparent is never empty
                    // when an entry is extended. A run of unselected cells becomes one rectangle:
                    // with 2, 5, 6 and 9 selected, rows 3 to 4 form one gap and rows 7 to 8
                    // another.
                    for (int i = min + 1; i < max; i++) {
                        if (!selection.isSelectedIndex(i)) {
                            if (!selection.isSelectedIndex(i - 1)) {
                                int last = transparent.size() - 1;
                                transparent.set(last, transparent.get(last).union(list.getCellBounds(i, i)));
                            }
                            else {
                                transparent.add(list.getCellBounds(i, i));
                            }
                        }
                    }

                    // An empty model is installed so the selection highlight does not appear in
                    // the painted image. The finally block puts the original model back.
                    list.setSelectionModel(getListNoSelectionModel());
                }
                else if (pComponent instanceof JTable) {
                    // Create a intermediate selection model, that simply doesn't paint the selection.
                    // Also, for every gap between cells in the selection, we clear the image
                    JTable table = (JTable) pComponent;
                    rect = table.getVisibleRect();
                    selection = table.getSelectionModel();

                    // Rules:
                    // - always ignore the first and last index (typically to include pointer location,
                    // but it's not required)
                    // - always show last cell of the visible area w/halo (even if not selected?)
                    // - start with first selected cell below, if none, below mouse cursor

                    int min = selection != null ? selection.getMinSelectionIndex() : 0;
                    int max = selection != null ? selection.getMaxSelectionIndex() : table.getRowCount();

                    transparent = new ArrayList<Rectangle>();
                    // Spacing is included only when more than one row is involved.
                    rect = table.getCellRect(min, 0, min != max);
                    // Column getColumnCount() lies past the last column. JTable then returns the
                    // closest edge of the table, so the union spans the full row width. The same
                    // applies to the gap rectangles below.
                    rect = rect.union(table.getCellRect(max, table.getColumnCount(), false));

                    for (int i = min + 1; i < max; i++) {
                        if (!selection.isSelectedIndex(i)) {
                            if (!selection.isSelectedIndex(i - 1)) {
                                int last = transparent.size() - 1;
                                Rectangle rectangle = table.getCellRect(i, 0, false).union(table.getCellRect(i, table.getColumnCount(), false));
                                transparent.set(last, transparent.get(last).union(rectangle));
                            }
                            else {
                                transparent.add(table.getCellRect(i, 0, false).union(table.getCellRect(i, table.getColumnCount(), false)));
                            }
                        }
                    }

                    table.setSelectionModel(getListNoSelectionModel());
                }
                else if (pComponent instanceof JTree) {
                    // Create a intermediate selection model, that simply doesn't paint the selection.
                    // Also, for every gap between cells in the selection, we clear the image
                    JTree tree = (JTree) pComponent;
                    rect = tree.getVisibleRect();

                    // Rules:
                    // - always ignore the first and last index (typically to include pointer location,
                    // but it's not required)
                    // - always show last cell of the visible area w/halo (even if not selected?)
                    // - start with first selected cell below, if none, below mouse cursor

                    int min = tree.getMinSelectionRow();
                    int max = tree.getMaxSelectionRow();
                    Rectangle pathBounds = tree.getPathBounds(tree.getPathForRow(min));
                    rect = pathBounds.union(tree.getPathBounds(tree.getPathForRow(max)));

                    transparent = new ArrayList<Rectangle>();
                    // This is captured only here, and the finally block restores whatever value it
                    // holds at that point.
                    treeSelection = tree.getSelectionModel();

                    for (int i = min + 1; i < max; i++) {
                        if (!treeSelection.isRowSelected(i)) {
                            if (!treeSelection.isRowSelected(i - 1)) {
                                int last = transparent.size() - 1;
                                transparent.set(last, transparent.get(last).union(tree.getPathBounds(tree.getPathForRow(i))));
                            }
                            else {
                                transparent.add(tree.getPathBounds(tree.getPathForRow(i)));
                            }
                        }
                    }

                    tree.setSelectionModel(getTreeNoSelectionModel());
                }
                else {
                    // Single component, no transparent areas
                    rect = pComponent.getVisibleRect();
                    transparent = Collections.emptyList();
                }

                // The drag point is relative to the drop point in the drag image. Convert to target
                // (parent) coordinates.
                pLocation.setLocation(rect.getLocation());
                // The result is the image's top-left corner relative to the drag origin. With
                // bounds at (10, 40) and an origin of (25, 60), the offset is (-15, -20).
                pLocation.translate(-pEvent.getDragOrigin().x, -pEvent.getDragOrigin().y);

                // The image is painted while the empty selection model is still installed, before
                // either finally block runs.
                return createImage(pComponent, rect, transparent);
            }
            finally {
                // Restore the previous selection model
                if (pComponent instanceof JList) {
                    ((JList) pComponent).setSelectionModel(selection);
                }
                else if (pComponent instanceof JTable) {
                    ((JTable) pComponent).setSelectionModel(selection);
                }
                else if (pComponent instanceof JTree) {
                    ((JTree) pComponent).setSelectionModel(treeSelection);
                }
            }
        }
        finally {
            pComponent.setIgnoreRepaint(ignoreRepaints);
        }
    }

    private BufferedImage createImage(final JComponent pComponent, Rectangle pBounds, final List<Rectangle> pTransparent) {
        // Limit size to 500x500 pixels
        final Rectangle full = pBounds;
        // The top-left corner is kept and the size is capped at 500x500. A 300x1200 area becomes
        // 300x500, while full keeps 1200 so the crop can be detected.
        pBounds = pBounds.intersection(new Rectangle(pBounds.x, pBounds.y, 500, 500));
        BufferedImage image = new BufferedImage(pBounds.width, pBounds.height, BufferedImage.TYPE_INT_ARGB);

        // Paint appearance into image
        Graphics2D g = image.createGraphics();
        try {
            // Image pixel (0, 0) maps to the corner of pBounds, so the transparent rectangles can
            // stay in component coordinates.
            g.translate(-pBounds.x, -pBounds.y);
            g.setClip(pBounds);
            pComponent.paint(g);

            // Clear zeroes every pixel of the gaps between selected cells, leaving them fully
            // transparent.
            g.setComposite(AlphaComposite.Clear);
            for (Rectangle rectangle : pTransparent) {
                g.fill(rectangle);
            }

            // Force transparency to constant 50% (should be the same as done for the cursor)
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_IN, 0.5f));

            // If the image bottom is cropped (large object), add a white vertical gradient bar
            if (full.height > pBounds.height) {
                // Alpha stays full for the first 75% of the height and then fades to zero. For a
                // 500 px image, the last 125 px fade out, on top of the 50% factor.
                g.setPaint(new LinearGradientPaint(pBounds.x, pBounds.y, pBounds.x, pBounds.y + pBounds.height, new float[] {0f, .75f, 1f},
                        new Color[] {Color.WHITE, Color.WHITE, new Color(0, true)}, MultipleGradientPaint.CycleMethod.NO_CYCLE));
            }
            else {
                g.setPaint(Color.WHITE);
            }
            g.fillRect(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
        }
        finally {
            g.dispose();
        }
        return image;
    }

    private Cursor createCursorFromVisual(final Icon pVisual, final JComponent pComponent) {
        if (pVisual == null) {
            return null;
        }

        // The hotspot is the cursor's top-left corner, and the image is the half-transparent
        // visual.
        return pComponent.getToolkit().createCustomCursor(createDragImageFromVisual(pVisual, pComponent), new Point(), "drag");
    }

    private BufferedImage createDragImageFromVisual(final Icon pVisual, final JComponent pComponent) {
        // An icon with zero width or height makes this constructor throw IllegalArgumentException.
        // dragGestureRecognized catches that as a RuntimeException.
        BufferedImage image = new BufferedImage(pVisual.getIconWidth(), pVisual.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

        // Paint appearance into image
        Graphics2D g = image.createGraphics();
        try {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            pVisual.paintIcon(pComponent, g, 0, 0);
        }
        finally {
            g.dispose();
        }
        return image;
    }

    /**
     * Created once per handler and reused for every drag. Nothing ever selects in it.
     */
    private ListSelectionModel getListNoSelectionModel() {
        if (mListNoSelectionModel == null) {
            mListNoSelectionModel = new DefaultListSelectionModel();
        }
        return mListNoSelectionModel;
    }

    private TreeSelectionModel getTreeNoSelectionModel() {
        if (mDefaultTreeSelectionModel == null) {
            mDefaultTreeSelectionModel = new DefaultTreeSelectionModel();
        }
        return mDefaultTreeSelectionModel;
    }

    private DefaultListSelectionModel mListNoSelectionModel;
    private DefaultTreeSelectionModel mDefaultTreeSelectionModel;

    /**
     * A {@code DragGestureRecognizer} that we manually call, rather than registering with a source to receicve these kind of
     * notifications
     * 
     * @see java.awt.dnd.DragGestureRecognizer#registerListeners()
     * @see java.awt.dnd.DragGestureRecognizer#unregisterListeners()
     */
    protected static class DefaultDragGestureRecognizer extends DragGestureRecognizer {
        /**
         * Held weakly so the shared static recognizer does not keep the last dragged component
         * reachable.
         */
        private WeakReference<Component> mComponent;

        DefaultDragGestureRecognizer(DragGestureListener pListener) {
            // No component and NONE are given here, because gestured supplies the component and
            // actions for each drag.
            super(DragSource.getDefaultDragSource(), null, NONE, pListener);
        }

        /**
         * The component and actions are set before the event is appended and fired, so the
         * resulting DragGestureEvent reflects this drag and not the previous one.
         */
        void gestured(final JComponent c, MouseEvent e, int srcActions, int action) {
            setComponent(c);
            setSourceActions(srcActions);
            appendEvent(e);
            fireDragGestureRecognized(action, e.getPoint());
        }

        @Override
        public Component getComponent() {
            synchronized (this) {
                return mComponent.get();
            }
        }

        @Override
        public void setComponent(final Component c) {
            synchronized (this) {
                mComponent = new WeakReference<Component>(c);
            }
        }

        /**
         * Left empty because exportAsDrag drives this recognizer directly instead of it listening
         * on a component.
         */
        @Override
        protected final void registerListeners() {
        }

        @Override
        protected final void unregisterListeners() {
        }
    }

    /**
     * The default DragSourceListener
     * 
     * @see java.awt.dnd.DragSourceListener
     * 
     * 
     */
    protected static class DragHandler implements DragGestureListener, DragSourceListener {
        /**
         * Holds the component's autoscroll setting from gesture start until dragDropEnd restores
         * it.
         */
        private boolean mScrolls;

        public void dragGestureRecognized(DragGestureEvent dge) {
            // get the transfer data
            final JComponent c = (JComponent) dge.getComponent();
            // The component's transfer handler must be a DefaultTransferHandler, otherwise this
            // cast throws ClassCastException.
            final DefaultTransferHandler th = (DefaultTransferHandler) c.getTransferHandler();
            Transferable t = th.createTransferable(c);

            if (t != null) {
                // Autoscroll is off for the whole drag. It is restored in dragDropEnd, or right
                // away if starting the drag throws.
                mScrolls = c.getAutoscrolls();
                c.setAutoscrolls(false);
                try {
                    Icon visual = th.getVisualRepresentation(t);

                    // initialize the dragging
                    // XXX: Why not always use custom drag handling as in SWT?
                    if (DragSource.isDragImageSupported()) {
                        Point offset = new Point();
                        // The offset stays (0, 0) for a visual. createDragImage overwrites it with
                        // the image's position relative to the pointer.
                        BufferedImage dragImage = visual != null ? th.createDragImageFromVisual(visual, c) : th.createDragImage(c, offset, dge);
                        dge.startDrag(null, dragImage, offset, t, this);
                    }
                    else {
                        // With no visual the cursor is null, and DragSource then chooses its
                        // default drag cursor.
                        dge.startDrag(th.createCursorFromVisual(visual, c), t, this);
                    }
                    // A started drag skips exportDone here, because dragDropEnd reports it
                    // instead.
                    return;
                }
                catch (RuntimeException re) {
                    // Only RuntimeExceptions are caught. Execution then falls through to
                    // exportDone with NONE.
                    c.setAutoscrolls(mScrolls);
                }
            }

            // This is also reached when createTransferable returns null.
            th.exportDone(c, t, NONE);
        }

        public void dragEnter(DragSourceDragEvent dsde) {
        }

        public void dragOver(DragSourceDragEvent dsde) {
        }

        public void dragExit(DragSourceEvent dsde) {
        }

        public void dragDropEnd(DragSourceDropEvent dsde) {
            DragSourceContext dsc = dsde.getDragSourceContext();
            JComponent c = (JComponent) dsc.getComponent();
            // The real drop action is passed only on success; a failed drop reports NONE.
            if (dsde.getDropSuccess()) {
                ((DefaultTransferHandler) c.getTransferHandler()).exportDone(c, dsc.getTransferable(), dsde.getDropAction());
            }
            else {
                ((DefaultTransferHandler) c.getTransferHandler()).exportDone(c, dsc.getTransferable(), NONE);
            }
            c.setAutoscrolls(mScrolls);
        }

        public void dropActionChanged(DragSourceDragEvent dsde) {
        }
    }

    /**
     * A {@code StackedIcon} can be used to get a consistent representation of a set of icons.
     * 
     * 
     */
    private static class StackedIcon implements Icon {
        private static final int ICON_OFFSET = 4; // TODO: Maybe expose as constant?
        private Icon[] mIcons;
        private int mWidth;
        private int mHeight;

        public StackedIcon(final Icon[] pIcons) {
            // The array is copied, so later changes to the caller's array do not affect the icon.
            // Later icons are painted over earlier ones, each shifted 4 px down and right.
            mIcons = pIcons.clone();
            int w = 0;
            int h = 0;
            for (Icon icon : pIcons) {
                w = Math.max(w, icon.getIconWidth());
                h = Math.max(h, icon.getIconHeight());
            }
            // Each side grows by 4 px per icon. Two 16x16 icons give 24x24 even though the last is
            // drawn at offset 4.
            mWidth = w + ICON_OFFSET * mIcons.length;
            mHeight = h + ICON_OFFSET * mIcons.length;
        }

        public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
            int offset = 0;
            for (Icon icon : mIcons) {
                icon.paintIcon(c, g, x + offset, y + offset);
                offset += ICON_OFFSET;
            }
        }

        public int getIconWidth() {
            return mWidth;
        }

        public int getIconHeight() {
            return mHeight;
        }
    }

    /**
     * Visualization support for {@code File}-objects (from the {@code DataFlavor.javaFileListFlavor} flavor)
     * 
     * 
     */
    private static class VisualSupport {
        private static FileSystemView sFileSystemView;

        private static String getFileName(final List<File> pFiles) {
            return pFiles.size() > 0 ? pFiles.size() == 1 ? getName(pFiles.get(0)) : "(" + pFiles.size() + " files)" : "(no files)";
        }

        private static String getName(final File pFile) {
            // The system display name may differ from File.getName() on some platforms
            return getFileSystemView().getSystemDisplayName(pFile);
        }

        private static Icon getStackedIcon(final List<File> pFiles) {
            if (pFiles.size() == 0) {
                return null;
            }
            else if (pFiles.size() == 1) {
                return getIcon(pFiles.get(0));
            }
            else {
                // These record the first directory (a traversable entry) and the first plain file,
                // with -1 meaning none was found.
                int firstFile = -1;
                int firstDir = -1;
                for (int i = 0; i < pFiles.size(); i++) {
                    File file = pFiles.get(i);
                    if (firstDir == -1 && getFileSystemView().isTraversable(file)) {
                        firstDir = i;
                    }
                    else if (firstFile == -1 && !getFileSystemView().isTraversable(file)) {
                        firstFile = i;
                    }
                }

                List<Icon> icons = new ArrayList<Icon>();
                // The bottom layer is the first directory, or else the first file.
                icons.add(getIcon(firstDir != -1 ? pFiles.get(firstDir) : firstFile != -1 ? pFiles.get(firstFile) : pFiles.get(0)));
                // The top layer is the first file when the list mixes directories and files,
                // otherwise the last entry.
                icons.add(getIcon(firstDir != -1 && firstFile != -1 ? pFiles.get(firstFile) : pFiles.get(pFiles.size() - 1)));
                // Only lists of more than two entries get a middle layer. It is the first file if
                // there is one, otherwise the icon of the java.io.tmpdir directory. For three
                // directories d1, d2 and d3 the layers are d1, tmpdir, d3.
                if (pFiles.size() > 2) {
                    if (firstFile != -1) {
                        icons.add(1, getIcon(pFiles.get(firstFile)));
                    }
                    else {
                        icons.add(1, getIcon(new File(System.getProperty("java.io.tmpdir"))));
                    }
                }

                return new StackedIcon(icons.toArray(new Icon[icons.size()]));
            }
        }

        private static Icon getIcon(final File pFile) {
            return getFileSystemView().getSystemIcon(pFile); // NOTE: Might be slow
        }

        private static FileSystemView getFileSystemView() {
            if (sFileSystemView == null) {
                // The JFileChooser is created only to obtain its FileSystemView, which is then
                // cached for the life of the class.
                sFileSystemView = new JFileChooser().getFileSystemView();
            }
            return sFileSystemView;
        }
    }
}
