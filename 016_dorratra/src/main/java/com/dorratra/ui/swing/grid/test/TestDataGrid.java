/*
 * Manual check of the data grid: it defines four columns over Person getters, loads two people,
 * shows the grid in a frame, then appends one person and then two more to the grid while it is on
 * screen.
 */
package com.dorratra.ui.swing.grid.test;

import com.dorratra.ui.swing.grid.Grid;
import com.dorratra.ui.swing.grid.GridColumnSpecification;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Manual test for the data grid
 */
public class TestDataGrid {
   
   /**
    * main
    * 
    * @param args
    */
   public static void main(String[] args) {
  
      // Each column names a Person getter by its exact method name; the name columns are 100 wide,
      // and the age and flag columns are 50.
      GridColumnSpecification[] colSpecs = { 
            new GridColumnSpecification("First Name", "getFirstName", false, null, GridColumnSpecification.HorizontalAlignment.LEFT, 100), 
            new GridColumnSpecification("Last Name", "getLastName", false, null, GridColumnSpecification.HorizontalAlignment.LEFT, 100), 
            new GridColumnSpecification("Age", "getAge", false, null, GridColumnSpecification.HorizontalAlignment.RIGHT, 50), 
            new GridColumnSpecification("LegoManiac", "isLegoManiac", false, null, GridColumnSpecification.HorizontalAlignment.RIGHT, 50),
      };
      
      ArrayList<Person> personList = new ArrayList<Person>();
      personList.add(new Person("John", "Doe", 34, false));
      personList.add(new Person("Jane", "Doe", 32, true));
      
      Grid<Person> dataGrid = new Grid<Person>("My Data Grid", colSpecs);
      dataGrid.setData(personList);
      
      JFrame frame = new JFrame("Data Grid Test");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.getContentPane().add(dataGrid, BorderLayout.CENTER);
      frame.pack();
      frame.setVisible(true);

      // These calls come after setVisible, so the grid is already displayed when one single person
      // and then a list of two are appended.
      dataGrid.addData(new Person("Mary", "Jane", 30, true));
      personList = new ArrayList<Person>();
      personList.add(new Person("Jerry", "Doe", 12, false));
      personList.add(new Person("Sammy", "Doe", 10, true));
      dataGrid.addData(personList);
   }
}
