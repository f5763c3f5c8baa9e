/*
 * Stacks the parent's children top to bottom in one full-width column, each getting its preferred
 * height but never so much that later children lose their minimum height, while the last child
 * fills what remains. The size queries sum child heights and combine widths to match this
 * stacking.
 */
package com.drasatia.swing.panel.collapsible;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

final class CollapsibleLayout implements LayoutManager2 {
	
	/**
	 * No per-component state is kept; each call reads the children straight from the parent, so
	 * constraints and names are ignored.
	 */
	@Override
	public void addLayoutComponent(Component pComponent, final Object pConstraints) {
		
	}

	@Override
	public void addLayoutComponent(String pName, Component pComponent) {
		
	}

	@Override
	public void removeLayoutComponent(Component pComponent) {
		
	}

	@Override
	public float getLayoutAlignmentX(Container pParent) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container pParent) {
		return 0.5f;
	}
	
	@Override
	public Dimension minimumLayoutSize(Container pParent) {

		// The width is the widest child minimum, and the height is the sum of the child minimums.
		int width = 0, height = 0;
		Component[] components = pParent.getComponents();
		for (Component component : components) {
			Dimension minimumSize = component.getMinimumSize();
			width = Math.max( width, minimumSize.width );
			height += minimumSize.height;
		}

		Insets insets = pParent.getInsets();
		width += insets.left + insets.right;
		height += insets.top + insets.bottom;
		
		return new Dimension( 
				width, 
				height );
	}
	
	@Override
	public Dimension maximumLayoutSize(Container pParent) {

		// The width shrinks from Short.MAX_VALUE to the narrowest child maximum while the heights
		// add up; both are clamped after insets are added.
		int width = Short.MAX_VALUE;
		int height = 0;
		Component[] components = pParent.getComponents();
		for (Component component : components) {
			Dimension maximumSize = component.getMaximumSize();
			width = Math.min( width, maximumSize.width );
			height += maximumSize.height;
		}

		Insets insets = pParent.getInsets();
		width += insets.left + insets.right;
		height += insets.top + insets.bottom;
		
		width = Math.min( width, Short.MAX_VALUE );
		height = Math.min( height, Short.MAX_VALUE );
		
		return new Dimension( 
				width, 
				height );
	}
	
	@Override
	public Dimension preferredLayoutSize(Container pParent) {
		
		int width = 0, height = 0;
		for ( Component component : pParent.getComponents() ) {
			Dimension preferredSize = component.getPreferredSize();
			width = Math.max( width, preferredSize.width );
			height += preferredSize.height;
		}
		
		Insets insets = pParent.getInsets();
		width += insets.left + insets.right;
		height += insets.top + insets.bottom;
		
		return new Dimension( 
				width, 
				height );
	}
	
	@Override
	public void layoutContainer(Container pParent) {
		
		Insets insets = pParent.getInsets();
		int width = pParent.getWidth() - insets.left - insets.right;
		
		// Here insets.bottom holds the summed minimum heights of the children not yet placed, and
		// insets.top is the y position of the next child.
		Component[] components = pParent.getComponents();
		for ( Component component : components ) {
			insets.bottom += component.getMinimumSize().height;
		}
		
		for ( int i = 0; i < components.length; ++i ) {
			Component component = components[i];
			
			insets.bottom -= component.getMinimumSize().height;
			
			// For example, with a parent 300 high, minimums of 20 and preferred heights of 100 and
			// 150, the children get 100, then 150, then the last gets 50.
			int height = pParent.getHeight() - insets.top - insets.bottom;
			if ( i < components.length - 1 ) {
				height = Math.min( height, component.getPreferredSize().height );
			}
			
			Rectangle bounds = new Rectangle( 
					insets.left, 
					insets.top, 
					width,
					height );
			component.setBounds( bounds );
			insets.top += bounds.height;
		}
	}

	@Override
	public void invalidateLayout(Container pParent) {
		// Empty
	}
	
}
