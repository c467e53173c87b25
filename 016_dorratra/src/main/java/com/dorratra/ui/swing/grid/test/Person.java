package com.dorratra.ui.swing.grid.test;

/**
 * Person
 */
public class Person {

   private String  fFirstName;
   private String  fLastName;
   private int     fAge;
   private boolean fLegoManiac;

   /**
    * Person default constructor
    */
   public Person() {
   }
   
   /**
    * Person
    * 
    * @param firstName
    * @param lastName
    * @param age
    * @param legoManiac
    */
   public Person(final String firstName, final String lastName, final int age, final boolean legoManiac) {
      super();
      fFirstName = firstName;
      fLastName = lastName;
      fAge = age;
      fLegoManiac = legoManiac;
   }

   /**
    * @return the firstName
    */
   public String getFirstName() {
      return fFirstName;
   }

   /**
    * @param firstName the firstName to set
    */
   public void setFirstName(String firstName) {
      fFirstName = firstName;
   }

   /**
    * @return the lastName
    */
   public String getLastName() {
      return fLastName;
   }

   /**
    * @param lastName the lastName to set
    */
   public void setLastName(String lastName) {
      fLastName = lastName;
   }

   /**
    * @return the age
    */
   public int getAge() {
      return fAge;
   }

   /**
    * @param age the age to set
    */
   public void setAge(int age) {
      fAge = age;
   }

   /**
    * @return the legoManiac
    */
   public boolean isLegoManiac() {
      // The boolean getter uses the "is" prefix, so the LegoManiac column names "isLegoManiac".
      return fLegoManiac;
   }

   /**
    * @param legoManiac the legoManiac to set
    */
   public void setLegoManiac(boolean legoManiac) {
      fLegoManiac = legoManiac;
   }
}
