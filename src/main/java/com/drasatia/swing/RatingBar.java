package com.drasatia.swing;

import com.drasatia.common.util.Observable;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.Validate;

/**
 * A simple rating component to be used to show or set a user rating levels.
 * Because the component can be used to set rating for an object, changes of
 * the rating are reported via {@link PropertyChangeListener}.
 * The rating bar is composed of stars and displays selected number of stars
 * depending on user interaction. The rating can be made more or less granular
 * by supplying the constructor with more or less rating levels.
 */
public class RatingBar implements UIInitSequence, Observable {
	/**
	 * The icons are loaded from resources next to this class.
	 */
	public static final Icon RATE_ICON = new ImageIcon(
			RatingBar.class.getResource("rate.png"));
	public static final Icon RATE_ACTIVE_ICON = new ImageIcon(
			RatingBar.class.getResource("rate-active.png"));
	public static final Icon RATE_INACTIVE_ICON = new ImageIcon(
			RatingBar.class.getResource("rate-inactive.png"));

	/**
	 * Property name used for every rating change event.
	 */
	public static final String RATE_PROPERTY = "rateValue";

	private static final int DEFAULT_TOTAL_LEVEL = 5;
	private static final int DEFAULT_GAP = 1;

	/**
	 * The list of labels that holds the star images.
	 */
	protected List<JLabel> mLabelList;

	/**
	 * Default icon for labels
	 */
	private final Icon mDefaultIcon;

	/**
	 * Icon for labels on mouse over event.
	 */
	private final Icon mMouseHoverIcon;

	/**
	 * Icon for the labels after the hovered one on mouse over event.
	 */
	private final Icon mInActiveIcon;

	private JPanel mRootPanel;

	/**
	 * The selected number of levels.
	 */
	private int mRateLevel;

	/**
	 * The gap between star icons.
	 */
	private final int mGap;

	/**
	 * The total number of rating levels.
	 */
	private final int mTotalLevel;

	private final PropertyChangeSupport mPropertyChangeSupport;
	private MouseAdapter mMouseListener;
	
	/**
	 * Full constructor for the rating bar.
	 * @param pRateLevel the selected rating level
	 * @param totalLevel total number of levels the user can select via the
	 *                   component
	 * @param gap the gap between stars
	 * @param defaultIcon the star image to be used for the rating levels
	 * @param hoverIcon icon for mouse hover event that comes on rating labels
	 * @param inActiveIcon icon for the labels after the hovered one on mouse hover.
	 */
	public RatingBar(final int pRateLevel, final int totalLevel,
			final int gap, final Icon defaultIcon, final Icon hoverIcon,
			final Icon inActiveIcon) {
		// Zero or negative totals are rejected, because the clamp in calculateRatingLevel needs at
		// least one level.
		Validate.isTrue(totalLevel > 0,
				"Total rating level can not be zero");
		Validate.notNull(defaultIcon,
				"Default icon should not be null");
		Validate
				.notNull(hoverIcon, "Mouse hover icon should not be null");
		Validate.notNull(inActiveIcon, "Inactive icon should not be null");

		mDefaultIcon = defaultIcon;
		mMouseHoverIcon = hoverIcon;
		mInActiveIcon = inActiveIcon;
		mTotalLevel = totalLevel;
		// Must come after mTotalLevel is set, because the clamp reads it.
		mRateLevel = calculateRatingLevel(pRateLevel);
		mGap = gap;
		// Created before initialization because initListeners registers a listener through it.
		mPropertyChangeSupport = new PropertyChangeSupport(this);

		SwingHelper.initialize(this);
	}

	/**
	 * A constructor for the rating bar only with the star icons.
	 *
	 * @param defaultIcon
	 * @param hoverIcon
	 * @param inActiveIcon
	 */
	public RatingBar(final Icon defaultIcon, final Icon hoverIcon,
			final Icon inActiveIcon) {
		// Levels are zero-based label indexes, so 4 of a total of 5 lights all five stars.
		this(4, DEFAULT_TOTAL_LEVEL, DEFAULT_GAP, defaultIcon,
				hoverIcon, inActiveIcon);
	}

	/**
	 * A constructor for the rating bar only with the the selected numbers.
	 * @param pRateLevel
	 * @param totalLevel
	 */
	public RatingBar(final int pRateLevel, final int totalLevel) {
		this(pRateLevel, totalLevel, DEFAULT_GAP, RATE_ICON, RATE_ACTIVE_ICON,
				RATE_INACTIVE_ICON);
	}

	/**
	 * A constructor including only selected number of rating levels and standard icon set.
	 * default total rating level is five.
	 * @param pRateLevel
	 */
	public RatingBar(final int pRateLevel) {
		this(pRateLevel, DEFAULT_TOTAL_LEVEL);
	}

	/**
	 * A constructor including  standard icon set.
	 * default total rating level is five and default selected rating level is four.
	 */
	public RatingBar() {
		this(4);
	}

	/* (non-Javadoc)
	 * @see com.drasatia.swing.UIInitSequence#initModels()
	 */
	@Override
	public void initModels() {
		// no models
	}

	/* (non-Javadoc)
	 * @see com.drasatia.swing.UIInitSequence#initCommands()
	 */
	@Override
	public void initCommands() {
		// no commands
	}

	/* (non-Javadoc)
	 * @see com.drasatia.swing.UIInitSequence#initComponents()
	 */
	@Override
	public void initComponents() {
		mRootPanel = new JPanel();
		// The labels are only created here. They are added to the panel in initListeners.
		mLabelList = new ArrayList<JLabel>(mTotalLevel);

		for (int index = 0; index < mTotalLevel; index++) {
			final JLabel label = new JLabel();
			label.setIcon(mDefaultIcon);
			// The gap is applied on both sides, so adjacent stars sit 2 * gap apart.
			label.setBorder(BorderFactory.createEmptyBorder(0, mGap, 0, mGap));
			mLabelList.add(label);
		}
	}

	/* (non-Javadoc)
	 * @see com.drasatia.swing.UIInitSequence#initListeners()
	 */
	@Override
	public void initListeners() {
		// add mouse listeners to all the labels.
		mMouseListener = new MouseAdapter() {

			@Override
			public void mouseEntered(final MouseEvent pEvent) {
				// Hovering previews the rating up to the entered label.
				setRatingIcon(pEvent.getComponent(), false);
			}

			@Override
			public void mouseExited(final MouseEvent pEvent) {
				// Leaving a label restores the display of the stored rating.
				setRatingIcon(mLabelList.get(getRateLevel()), true);
			}

			@Override
			public void mouseClicked(final MouseEvent pEvent) {
				// The clicked index becomes the rating. Index 0 still shows one star, so a rating
				// of no stars cannot be clicked.
				setRateLevel(getLabelIndex(pEvent.getComponent()));
			}
		};

		for (int i = 0; i < mTotalLevel; i++) {
			final JLabel label = mLabelList.get(i);
			label.addMouseListener(mMouseListener);
			mRootPanel.add(label);
		}

		// Attach label icons to the rating on property change.
		addPropertyChangeListener(RatingBar.RATE_PROPERTY,
				new PropertyChangeListener() {

					@Override
					public void propertyChange(final PropertyChangeEvent pEvent) {
						// The stars are redrawn from the stored rating on every change, including
						// ones made by code. PropertyChangeSupport fires nothing when the old and
						// new values are equal, and then this does not run.
						setRatingIcon(mLabelList.get(getRateLevel()), true);
					}
				});
	}

	/* (non-Javadoc)
	 * @see com.drasatia.swing.UIInitSequence#initLayout()
	 */
	@Override
	public void initLayout() {
		// use a grid layout to align all labels in a single row.
		mRootPanel.setLayout(new GridLayout(1, mTotalLevel));
	}

	/* (non-Javadoc)
	 * @see com.drasatia.swing.UIInitSequence#initState()
	 */
	@Override
	public void initState() {
		// Shows the initial rating once the labels exist.
		setRatingIcon(mLabelList.get(getRateLevel()), true);
	}

	/**
	 * Get the rating level.
	 * @return value of the rating level.
	 */
	public int getRateLevel() {
		return mRateLevel;
	}

	/**
	 * Set the rating level.
	 * @param level
	 */
	public void setRateLevel(final int level) {
		// Clamped to 0..total-1. With a total of 5, a value of 7 becomes 4 and -2 becomes 0.
		final int ratingLevel = calculateRatingLevel(level);
		final int oldRatingLevel = mRateLevel;
		mRateLevel = ratingLevel;
		mPropertyChangeSupport.firePropertyChange(RATE_PROPERTY, oldRatingLevel,
				ratingLevel);
	}

	/**
	 * Find the index of the given label.
	 *
	 * @param component
	 * @return index of the label, or 0 if it is not one of the rating labels.
	 */
	private int getLabelIndex(final Component component) {
		// A component that is not one of the labels maps to index 0.
		int i;
		for (i = 0; i < mTotalLevel; i++) {
			if (component == mLabelList.get(i)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * This action sets the rating bar label icon according to mouse location.
	 * @param component
	 * @param isMouseClicked
	 */
	private void setRatingIcon(final Component component,
			final boolean isMouseClicked) {
		final int ratingLevel = getLabelIndex(component);

		// loop over each label to apply the correct icon to correct label
		for (int labelIndex = 0; labelIndex < mTotalLevel; labelIndex++) {
			final JLabel label = mLabelList.get(labelIndex);

			// In hover mode, labels up to the index take the hover icon and the rest the inactive
			// icon. Otherwise, labels up to the index take the default icon and the rest are left
			// blank.
			if (!isMouseClicked) {
				if (labelIndex <= ratingLevel) {
					label.setIcon(mMouseHoverIcon);
				} else {
					label.setIcon(mInActiveIcon);
				}
			} else {
				if (labelIndex <= ratingLevel) {
					label.setIcon(mDefaultIcon);
				} else {
					// A null icon blanks the label, but GridLayout keeps its cell.
					label.setIcon(null);
				}
			}
			mRootPanel.repaint();
		}
	}

	@Override
	public JPanel getRootComponent() {
		return mRootPanel;
	}

	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		mPropertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
		mPropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		mPropertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(final String propertyName,
			final PropertyChangeListener listener) {
		mPropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	public PropertyChangeListener[] getPropertyChangeListeners() {
		return mPropertyChangeSupport.getPropertyChangeListeners();
	}

	public PropertyChangeListener[] getPropertyChangeListeners(final String propertyName) {
		return mPropertyChangeSupport.getPropertyChangeListeners(propertyName);
	}

	/**
	 * Enables or disables the rating bar.
	 * @param enabled disables or enables the rating bar
	 */
	public void setEnabled(final boolean enabled) {
		mRootPanel.setEnabled(enabled);

		for (int i = 0; i < mTotalLevel; i++) {
			final JLabel label = mLabelList.get(i);
			if (!enabled) {
				label.removeMouseListener(mMouseListener);
			} else {
				// Removed first so that enabling repeatedly never registers the listener twice.
				label.removeMouseListener(mMouseListener);
				label.addMouseListener(mMouseListener);
			}
			label.setEnabled(enabled);
		}
	}
	
	private int calculateRatingLevel(final int levelSet) {
		int ratingLevel = Math.min(levelSet, mTotalLevel - 1);
		ratingLevel = Math.max(0, ratingLevel);

		return ratingLevel;
	}

}
