package ElneFen;
import java.util.regex.Pattern;

  /**
   * Both passes look only at tokens[tokenIndex] and set short layout flags for that one token.
   * Per-token arrays are indexed by token index, and per-bracket arrays by
   * statementIndex[tokenIndex]. Keyword blocks are not exclusive, so when two match the same
   * token, the later assignment wins.
   */
  public class SQLForm {
  
  /**
   * Flag 2 is Pattern.CASE_INSENSITIVE. The pattern accepts an optional leading and trailing
   * double quote around runs of the listed characters, joined by one or more dots, such as a.b or
   * "x"."y".
   */
  private Pattern identifierPattern = Pattern.compile("^\"?([a-zA-Z0-9_$%@#&\u00a7\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&\u00a7\"\\[\\]])+)*\"?$",
            2);
  private int tokenCount2;
  private int capacity2 = 200;
  private boolean[] isClauseKeyword;
  private boolean[] bracketOpen;
  private String[] tokens;
  private boolean[] bracketClosed;
  private boolean[] isLineStart;
  private boolean[] caseEndFlags;
  private boolean[] isSkipped;
  private int[] statementIndex;
  private String[] headerKinds;
  private short[] blockDepths;
   private boolean[] brSetPrimaryIndentToCursorPosition;
   private boolean[]  brFlagG;
  private boolean[]  isBlockOpen;
  private String[] brPrecedingT;
private String currentClause;
private String currentBlockType;

  
  private int tokenIndex;

  
  private int cteDepth;
  private boolean hasDeferredSkip;
private String typeKeywords = "@%rowtype@%type@bigint@binary@bit@boolean@char@constant@date@datetime@dec@decimal@int@integer@money@number@numeric@nvarchar@real@smallint@time@tinyint@varchar@varchar2@varray@";

   private short baseIndent;
 private short breakBefore, blockSplit, breakAfter2, indentAfter, lineBreakAfter;
   private boolean inExecStatement;
private int depthCounter;
   private boolean execArgsPending;
 private boolean inBodyAs;
 private boolean inCursor;
private boolean isFunctionPending;
       private boolean breakOnComma;
       private boolean breakOnCommaNested;
       private boolean breakOnConcatLine;
       private boolean breakOnConcat;
private  boolean SPlinebreakBeforeAND;
private boolean SPlinebreakAfterAND ;



//*******************MarkLayoutFlagsFirstPass
private void markLayoutFlagsFirstPass(){
 
//BRACKETS BLOCKS
 if(tokens[tokenIndex].equalsIgnoreCase("(") )//BRACKETS BLOCKS
 {
  // Brackets after Object or Record open a block whose contents break and indent.
  if( currentClause.equalsIgnoreCase("Object") || currentClause.equalsIgnoreCase("Record") ){
   isBlockOpen[statementIndex[tokenIndex]] = true;//Brackets blocks 
  lineBreakAfter = (short)1;
  indentAfter = (short)1;
  breakAfter2 = (short)1;
  } 
  // Brackets right after a type keyword, such as varchar2(10), are never treated as a header
  // parameter list.
  if(!containsIgnoreCase("@"+ previousNonEmptyToken(tokenIndex) +"@", typeKeywords))
  {
  // A bracket following a procedure, function or package header opens its parameter block and
  // aligns the primary indent to the cursor position.
  if(headerKinds[ previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Procedure Header")
   || headerKinds[ previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Function Header") || headerKinds[previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Package Header") )
  {
   isBlockOpen[statementIndex[tokenIndex]] = true;//Brackets blocks
   brSetPrimaryIndentToCursorPosition[statementIndex[tokenIndex]] = true;
  }
  }
} 








//CREATE
 if(tokens[tokenIndex].equalsIgnoreCase("Create") )//CREATE
	{
		markLiteral(tokens[tokenIndex] );
		if(matchPattern(Pattern.compile("create +(or +replace +)?procedure", 2),tokenIndex,3,"1"))//CREATE
		{
		    markLiteral("Procedure Header");
		    lineBreakAfter = (short)1;
		}
		if(matchPattern(Pattern.compile("create +(or +replace +)?package", 2),tokenIndex,3,"1"))//CREATE
		{
		    markLiteral("Package Header");
		    lineBreakAfter = (short)1;
		} 
		if(matchPattern(Pattern.compile("create +(or +replace +)?function", 2),tokenIndex,3,"1"))//CREATE
		{
		    markLiteral("Function Header");
		    lineBreakAfter = (short)1;
		}
		breakAfter2 = (short)1; 
		indentAfter = (short)1; 
	}
//FUNCTION
 if(tokens[tokenIndex].equalsIgnoreCase("Function") )//FUNCTION
	{
		markLiteral("Function Header");
   // A second Function while one is still pending forces a break before it.
   if(isFunctionPending)//FUNCTION
   {
    breakBefore = (short)1;
     inBodyAs = false;
   }
    isFunctionPending = true;
      breakAfter2 = (short)1; 
      // Inside a Member block, or after end (end function), no new indent is opened.
      if(!currentBlockType.equalsIgnoreCase("Member") && !previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//FUNCTION
      {
      	indentAfter = (short)1; 
      }
         if(inBodyAs)//FUNCTION
         {
          breakBefore = (short)1;
          inBodyAs = false;
         }
	}
// OBJECT RECORD
 if(tokens[tokenIndex].equalsIgnoreCase("Object") || tokens[tokenIndex].equalsIgnoreCase("Record"))// OBJECT RECORD
	{
		markLiteral(tokens[tokenIndex] );
		breakAfter2 = (short)1; 
	  indentAfter = (short)1;
	  
	}

//If , break after
 if(tokens[tokenIndex].equals(","))//If , break after
  {
    // Commas only break inside bracket blocks already marked open.
    if(isBlockOpen[statementIndex[tokenIndex]])//If , break after
      {
       if (breakOnCommaNested)//If , break after
           {  lineBreakAfter = (short)1;}//CR after ,
        if (breakOnComma)
            {   indentAfter = (short)1;   }//indent after ,
      }
  }
//||
   if(tokens[tokenIndex].equalsIgnoreCase("||"))//||
   {
        	
        	if(breakOnConcat)//||
  		{
  			lineBreakAfter = (short)1;
  		}

          if (breakOnConcatLine)
              {
             indentAfter = (short)1;
              } 
    }


//PROCEDURE
 if(tokens[tokenIndex].equalsIgnoreCase("Procedure") )//PROCEDURE
	{
		markLiteral("Procedure Header");
      breakAfter2 = (short)1;
      breakBefore = (short)1;
      if(!currentBlockType.equalsIgnoreCase("Member") && !previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//PROCEDURE
      {
      	indentAfter = (short)1; 
      }
         if(inBodyAs)//PROCEDURE
         {
          breakBefore = (short)1;
          inBodyAs = false;
         }
	}

//PACKAGE
if(tokens[tokenIndex].equalsIgnoreCase("package") || tokens[tokenIndex].toLowerCase().startsWith("package.") )
	{
	    	
		markLiteral("Package Header");
      breakAfter2 = (short)1;
      breakBefore = (short)1;
      if(!currentBlockType.equalsIgnoreCase("Member") && !previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//PACKAGE
      {
      	indentAfter = (short)1; 
      }
         if(inBodyAs)//PACKAGE
         {
          breakBefore = (short)1;
          inBodyAs = false;
         }
	}



//IF
 if(tokens[tokenIndex].equalsIgnoreCase("If") )//IF
	{
	    	
		markLiteral(tokens[tokenIndex] );
		// end if closes a block, so it must not open a new indent.
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//IF
		{
	     breakAfter2 = (short)1;
    indentAfter = (short)1;
    }
	}

//REPEAT
 if(tokens[tokenIndex].equalsIgnoreCase("Repeat") )//REPEAT
	{
	    	
		markLiteral(tokens[tokenIndex] );
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//REPEAT
		{
	     breakAfter2 = (short)1;
    indentAfter = (short)1;
    }
	}
	//TYPE
if(tokens[tokenIndex].equalsIgnoreCase("Type") )//TYPE
	{
	    	
		markLiteral(tokens[tokenIndex] );
		// declare type stays on one line.
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("declare"))//TYPE
		{
	     breakBefore = (short)1;
    }
	}

	//LOOP
if(tokens[tokenIndex].equalsIgnoreCase("loop") )//LOOP
	{
	    	
		markLiteral(tokens[tokenIndex] );
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//LOOP
		{
            breakAfter2 = (short)1;
           lineBreakAfter = (short)1;
              indentAfter = (short)1;
		}
		
	}


	//DECLARE
	if(tokens[tokenIndex].equalsIgnoreCase("declare"))//DECLARE
	{
	    	markLiteral(tokens[tokenIndex] );
		
	}

//RETURN
if(tokens[tokenIndex].equalsIgnoreCase("return") )//RETURN
	{
	markLiteral(tokens[tokenIndex] );
    indentAfter = (short)1;
}
  
	//BEGIN
if(tokens[tokenIndex].equalsIgnoreCase("begin") )//BEGIN
	{
		markLiteral(tokens[tokenIndex] );
  breakAfter2 = (short)1;
  if(inBodyAs)//BEGIN
  {
   inBodyAs = false;
  }
  // A begin directly under then, else, elsif or elseif gets no break before it.
  if(!currentBlockType.equalsIgnoreCase("then") && !currentBlockType.equalsIgnoreCase("else") && !currentBlockType.equalsIgnoreCase("elsif") && !currentBlockType.equalsIgnoreCase("elseif")) //BEGIN
  {
	 breakBefore = (short)1; 
  } 
   lineBreakAfter = (short)1;
      indentAfter = (short)1;
	}
//IS  
 if (tokens[tokenIndex].equalsIgnoreCase("is") || tokens[tokenIndex].equalsIgnoreCase("as"))
 {
  // Skips IS NULL, IS NOT and AS inside a bracket whose preceding token is Cast, as in CAST(x AS
  // int); only header IS/AS opens a body.
  if(!nextNonEmptyToken(tokenIndex).equalsIgnoreCase("Null") && !nextNonEmptyToken(tokenIndex).equalsIgnoreCase("Not") &&!brPrecedingT[statementIndex[tokenIndex]].equalsIgnoreCase("Cast"))
   {
	 markLiteral(tokens[tokenIndex] );
	 	inBodyAs = true;
     breakAfter2 = (short)1;
     breakBefore = (short)1;
       lineBreakAfter = (short)1;
      indentAfter = (short)1;
   } 
} 

//EXCEPTION
	if(tokens[tokenIndex].equalsIgnoreCase("Exception") )//EXCEPTION
	{
	markLiteral(tokens[tokenIndex] );
  	breakAfter2 = (short)1;
  breakBefore = (short)1;
      lineBreakAfter = (short)1;
      indentAfter = (short)1;
	}
// END  
	if(tokens[tokenIndex].equalsIgnoreCase("end") )//END
	{
	markLiteral(tokens[tokenIndex]);
      breakBefore = (short)1;
      indentAfter = (short)1;
	}
	 
//CASE
	if(tokens[tokenIndex].equalsIgnoreCase("case") )//CASE
	{
	    	
		markLiteral(tokens[tokenIndex]);
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//CASE
		{
	     breakAfter2 = (short)1;
    indentAfter = (short)1;
    }
	}

	
// WHEN

 if(tokens[tokenIndex].equalsIgnoreCase("when"))//WHEN
  {
	  markLiteral(tokens[tokenIndex] );
	  indentAfter = (short)1; 
	  breakAfter2 = (short)1;
	  breakBefore = (short)1;
   
  }

	

//FOR
 
 if(tokens[tokenIndex].equalsIgnoreCase("For") )//FOR
  {
  	 	markLiteral(tokens[tokenIndex] );

   
  }

//THEN
  if(tokens[tokenIndex].equalsIgnoreCase("then") )//THEN
  {
  	 markLiteral(tokens[tokenIndex] );
  	   lineBreakAfter = (short)1;
  }

//IN INOUT OUT
  if(tokens[tokenIndex].equalsIgnoreCase("in") 
    || tokens[tokenIndex].equalsIgnoreCase("out")|| tokens[tokenIndex].equalsIgnoreCase("inout") )//in,out,inout
  {
    	 markLiteral(tokens[tokenIndex] );
   
  } 

//ELSE
  if(tokens[tokenIndex].equalsIgnoreCase("else") )//ELSE
  {
  	 markLiteral(tokens[tokenIndex] );
  	 indentAfter = (short)1;
  	 lineBreakAfter = (short)1;
  	 breakAfter2 = (short)1;
  	 breakBefore = (short)1;
  }

//ELSIF
  if(tokens[tokenIndex].equalsIgnoreCase("elseif") || tokens[tokenIndex].equalsIgnoreCase("elsif") )//ELSIF
  {
  	 markLiteral(tokens[tokenIndex] );
  	 indentAfter = (short)1;
  	 lineBreakAfter = (short)1;
  	 breakAfter2 = (short)1;
  	 breakBefore = (short)1;
  }
	 
//SEMICOLON
	if(tokens[tokenIndex].equals(";"))//SEMICOLON
	{markLiteral(tokens[tokenIndex] ); lineBreakAfter = (short)1;}  
	 
 }



//*******************MarkLayoutFlagsSecondPass
private void markLayoutFlagsSecondPass(){

//BRACKETS BLOCKS  '('
if(tokens[tokenIndex].equalsIgnoreCase("(") )//BRACKETS BLOCKS
{
  
  
  if(!containsIgnoreCase("@"+ previousNonEmptyToken(tokenIndex) +"@", typeKeywords))//BRACKETS BLOCKS
  {
   // Same header test as the first pass, but it also sets brFlagG, which later stops @ parameters
   // inside this bracket from being treated as a bare parameter list.
   if(headerKinds[previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Procedure Header")
    || headerKinds[previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Function Header") || headerKinds[previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Package Header") )
   {
    brFlagG[statementIndex[tokenIndex]] = true;
    isBlockOpen[statementIndex[tokenIndex]] = true;//Brackets blocks
   }
  }
} 
 




 






 //LOOP
if(tokens[tokenIndex].equalsIgnoreCase("loop") )//LOOP
	{
		markLiteral(tokens[tokenIndex]);
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//LOOP
		{
            indentAfter = (short)1;
		}
	}
//WHILE
if(tokens[tokenIndex].equalsIgnoreCase("while") )//WHILE
	{
		markLiteral(tokens[tokenIndex] );
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//WHILE
		{
            indentAfter = (short)1;
		}
	}
 
  
//END


 

if(tokens[tokenIndex].equalsIgnoreCase("end") || tokens[tokenIndex].equalsIgnoreCase("end catch") || tokens[tokenIndex].equalsIgnoreCase("end tran")|| tokens[tokenIndex].equalsIgnoreCase("end try")|| tokens[tokenIndex].equalsIgnoreCase("end transaction") )//END
	 
 { 
		// Once header @ parameters have set execArgsPending, end gets breakBefore 2 instead of 1.
		if(execArgsPending)
		{   
		  markLiteral(tokens[tokenIndex]);	
			breakBefore = (short)2;
		}
		else
		{
				markLiteral(tokens[tokenIndex]);	
					breakBefore = (short)1;

		}
  indentAfter = (short)1;
  lineBreakAfter = (short)1;
    
	}
//FOR
 
 if(tokens[tokenIndex].equalsIgnoreCase("For") )//FOR
  {
	  markLiteral(tokens[tokenIndex]);	
   
  }


//CASE
	if(tokens[tokenIndex].equalsIgnoreCase("case") )//CASE
	{
		markLiteral(tokens[tokenIndex] );
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//CASE
		{
	     breakAfter2 = (short)1;
    indentAfter = (short)1;
    }
	}

	
// WHEN

 if(tokens[tokenIndex].equalsIgnoreCase("when"))//WHEN
  {
	  markLiteral(tokens[tokenIndex]);	
	  indentAfter = (short)1;
  breakAfter2 = (short)1;
  breakBefore = (short)1;
   
  }

//BEGIN
	if(tokens[tokenIndex].equalsIgnoreCase("Begin") || tokens[tokenIndex].equalsIgnoreCase( "Begin Catch") || tokens[tokenIndex].equalsIgnoreCase( "Begin Try"))
	 
  	{
		markLiteral(tokens[tokenIndex]);
  	breakAfter2 = (short)1;
     indentAfter = (short)1;
     lineBreakAfter = (short)1;
	}

	//BEGIN  TRANSACTION 
	if(tokens[tokenIndex].equalsIgnoreCase( "Begin Tran" )|| tokens[tokenIndex].equalsIgnoreCase( "Begin Transaction" ))
	{
		markLiteral(tokens[tokenIndex]);
  indentAfter = (short)1;
	}
	//IF 
if(tokens[tokenIndex].equalsIgnoreCase("If") )//IF
	{
	   markLiteral(tokens[tokenIndex]);	
	 // Explicitly 0, overriding any value already in the field.
	 breakAfter2 = 0;
    indentAfter = (short)1;
    
	}
//then
if(tokens[tokenIndex].equalsIgnoreCase("then") )//THEN
  {
  	markLiteral(tokens[tokenIndex]);	
  	   lineBreakAfter = (short)1;
  } 
//ELSE
if(tokens[tokenIndex].equalsIgnoreCase("else") )//ELSE
{
  markLiteral(tokens[tokenIndex]);	
  breakAfter2 = 0;
    breakBefore = 0;
  indentAfter = (short)1;
} 

//ELSIF
 if(tokens[tokenIndex].equalsIgnoreCase("elseif") || tokens[tokenIndex].equalsIgnoreCase("elsif") )//ELSIF
	{
	    	
	
		markLiteral(tokens[tokenIndex]);
  indentAfter = (short)1; 
  lineBreakAfter = 0;
  breakAfter2 = (short)1;
  breakBefore = (short)1;
	}  
//TYPE
 if(tokens[tokenIndex].equalsIgnoreCase("Type") )//TYPE
	{
	    markLiteral(tokens[tokenIndex]);	
   	breakBefore = (short)1;
    	
	}
 if(tokens[tokenIndex].equalsIgnoreCase("is") || tokens[tokenIndex].equalsIgnoreCase("as"))//IS
 {
  // A preceding @ variable (DECLARE @x AS int) and a Cast bracket are excluded. Only the token's
  // own headerKinds entry is tested here, not the one before the bracket.
  if(!previousCodeToken(tokenIndex).startsWith("@") && !brPrecedingT[statementIndex[tokenIndex]].equalsIgnoreCase("Cast"))//IS
  {
   if(headerKinds[tokenIndex].equalsIgnoreCase("Procedure Header")||
   headerKinds[tokenIndex].equalsIgnoreCase("Function Header")
   || headerKinds[tokenIndex].equalsIgnoreCase("Package Header") )//IS
   {
    markLiteral(tokens[tokenIndex]);  	
  	inBodyAs = true;
     breakAfter2 = (short)1;
   lineBreakAfter = (short)1;
  indentAfter = (short)1; 
   }
 }
} 
//SP VARIABLES
if( tokens[tokenIndex].startsWith("@"))//SP VARIABLES
	{
  // @ parameters of a procedure header written without brackets. Only the first sets blockSplit,
  // because execArgsPending is then true.
  if(!brFlagG[statementIndex[tokenIndex]]&& headerKinds[tokenIndex].equalsIgnoreCase("Procedure Header"))//SP VARIABLES
     {
      	if(!execArgsPending)//SP VARIABLES
  	   	{  
       execArgsPending = true;//SP VARIABLES
       blockSplit = (short)1;
      }
        indentAfter = (short)1;
     }
     
     
      
  
 
}
 
//OPEN CURSOR FOR
 if(tokens[tokenIndex].equalsIgnoreCase("open"))//OPEN CURSOR FOR
  	{
  		final String pattern = "open +\\w+ +cursor +for";
		if(matchPattern(Pattern.compile(pattern, 2),tokenIndex,3,"1"))//OPEN CURSOR FOR
		{
		lineBreakAfter = (short)1;
     // A cursor declaration is unmarked as skipped so it is laid out as code.
     unmarkSkipped();
      
		}
  	}

//DECLARE
 if(tokens[tokenIndex].equalsIgnoreCase("Declare") )//DECLARE
	{
		final String pattern1 =  "Declare *\\w+ *((insensitive|scroll) *)*cursor *for";
		if(matchPattern(Pattern.compile(pattern1, 2),tokenIndex,5,"1"))//DECLARE
		{
			lineBreakAfter = (short)1;
   unmarkSkipped();
		}
		if(matchPattern(Pattern.compile("Declare *\\w+ *cursor *((LOCAL|GLOBAL) *)*((FORWARD_ONLY|SCROLL) *)*((STATIC|KEYSET|DYNAMIC|FAST_FORWARD) *)*((READ_ONLY|SCROLL_LOCKS|OPTIMISTIC) *)*((TYPE_WARNING) *)*for", 2),tokenIndex,9,"1"))//DECLARE
		{
			lineBreakAfter = (short)1;
   unmarkSkipped();
		}
	}

//CURSOR
if(tokens[tokenIndex].equalsIgnoreCase( "Cursor"))//CURSOR
{
		markLiteral(tokens[tokenIndex]);
  inCursor = true;
  breakAfter2 = (short)1;
  indentAfter = (short)1;
	} 
//EXCEPTION
	if(tokens[tokenIndex].equalsIgnoreCase( "Exception" ) && !nextNonEmptyToken(tokenIndex).equals(";") )//EXCEPTION
	{
	    markLiteral(tokens[tokenIndex] );
      lineBreakAfter = (short)1;
      indentAfter = (short)1;
	}
//IN
if(tokens[tokenIndex].equalsIgnoreCase("in") )//IN
  {
    markLiteral(tokens[tokenIndex] );   
   
  }
 

//ROLLBACK  TRANSACTION 
	if(tokens[tokenIndex].equalsIgnoreCase("Rollback Transaction" ) )//ROLLBACK  TRANSACTION 
	{
	    markLiteral(tokens[tokenIndex] );
  indentAfter = (short)1;
      lineBreakAfter = (short)1;
	}
 //OPEN CLOSE DEALLOCATE
 if(tokens[tokenIndex].equalsIgnoreCase("Open"))//OPEN CLOSE DEALLOCATE
 {
  markLiteral(tokens[tokenIndex]);
  indentAfter = (short)1;
  cteDepth = 2;
  hasDeferredSkip = true;
   
  
 }
 if(tokens[tokenIndex].equalsIgnoreCase("Close") || tokens[tokenIndex].equalsIgnoreCase("Deallocate"))//OPEN CLOSE DEALLOCATE
 {
  markLiteral(tokens[tokenIndex]);	
  indentAfter = (short)1;
  cteDepth = 2;
  hasDeferredSkip = true;
  }
//RAISERROR PRINT SP EXECUTE
 if(tokens[tokenIndex].equalsIgnoreCase("print"))//RAISERROR PRINT SP EXECUTE
 {
   markLiteral(tokens[tokenIndex]); 
  inExecStatement = true;
  // Records the depth where this statement starts. Commas at 796 only split at that same depth, so
  // commas in nested brackets of the call stay put.
  depthCounter = blockDepths[statementIndex[tokenIndex]];
  // Resetting here lets the first comma of each new statement set breakAfter2 or blockSplit once.
  execArgsPending = false;
  indentAfter = (short)1;
 }     
  
  if(tokens[tokenIndex].equalsIgnoreCase("Raiserror"))//RAISERROR PRINT SP EXECUTE
  {
   markLiteral(tokens[tokenIndex]);	
   inExecStatement = true;
   depthCounter = blockDepths[statementIndex[tokenIndex]];
   execArgsPending = false;
   indentAfter = (short)1;
  }

  if(tokens[tokenIndex].equalsIgnoreCase("exec") || tokens[tokenIndex].equalsIgnoreCase("execute"))//RAISERROR PRINT SP EXECUTE
  {
   markLiteral(tokens[tokenIndex]);	
   	inExecStatement = true;
   depthCounter = blockDepths[statementIndex[tokenIndex]];
   execArgsPending = false;
      indentAfter = (short)1;
  }
  if(tokens[tokenIndex].equalsIgnoreCase("with execute as"))//RAISERROR PRINT SP EXECUTE
   {
    markLiteral(tokens[tokenIndex]);	
       indentAfter = (short)1;
   }
  


  if(tokens[tokenIndex].equalsIgnoreCase("grant execute"))//RAISERROR PRINT SP EXECUTE
  {
   markLiteral(tokens[tokenIndex]);	
   	inExecStatement = true;
   depthCounter = blockDepths[statementIndex[tokenIndex]];
   execArgsPending = false;
      indentAfter = (short)1;
  }
  
   
if(tokens[tokenIndex].equalsIgnoreCase("Create Procedure") || tokens[tokenIndex].equalsIgnoreCase("Create Proc")||tokens[tokenIndex].equalsIgnoreCase("Drop Procedure")
    || tokens[tokenIndex].equalsIgnoreCase("Create Function")|| tokens[tokenIndex].equalsIgnoreCase("Alter Function")  || tokens[tokenIndex].equalsIgnoreCase("Alter Procedure")|| tokens[tokenIndex].equalsIgnoreCase("Alter Proc"))//CREATE ALTER DROP PROCEDURE FUNCTION
   {
    markLiteral("Procedure Header");
    // Procedure and function headers restart at column 0.
    baseIndent = 0;
    inExecStatement = true;
    depthCounter = blockDepths[statementIndex[tokenIndex]];
    execArgsPending = false;
    indentAfter = (short)1;
    breakAfter2 = 0;
   }
 //DECLARE
if(tokens[tokenIndex].equalsIgnoreCase("Declare"))//DECLARE
{
  markLiteral(tokens[tokenIndex]);	
   inExecStatement = true;
   depthCounter = blockDepths[statementIndex[tokenIndex]];
   execArgsPending = false;
      indentAfter = (short)1;
      // Runs after the cursor checks above for the same token, so Declare always ends this pass
      // with lineBreakAfter 0.
      lineBreakAfter = 0;
	}
		 
 // A skipped label token of the form name: resets the base indent to 0.
 if(isSkipped[tokenIndex] && matchPattern(Pattern.compile("\\w:", 2),tokenIndex,1,"N"))//LABEL
  {
    baseIndent = 0;
  }
	 
//SET
if(tokens[tokenIndex].equalsIgnoreCase("set"))//SET
 {
  markLiteral(tokens[tokenIndex]);	
  inExecStatement = true;
   depthCounter = blockDepths[statementIndex[tokenIndex]];
   execArgsPending = false;
   indentAfter = (short)1;
 }
//RETURN   RETURNS
if(tokens[tokenIndex].equalsIgnoreCase("return")||tokens[tokenIndex].equalsIgnoreCase("returns"))//RETURN   RETURNS
 {
  markLiteral(tokens[tokenIndex]);	
  indentAfter = (short)1;
 }         
 //GO
if(tokens[tokenIndex].equalsIgnoreCase("GO"))//GO
{
   markLiteral(tokens[tokenIndex]);	
   // A batch separator restarts at column 0.
   baseIndent = 0;
      indentAfter = (short)1;
      lineBreakAfter = (short)1;
	}
//RETURN
	if(tokens[tokenIndex].equalsIgnoreCase("Return"))//RETURN
	{
	       
    // Same token as the return/returns block above. Running later, it clears lineBreakAfter while
    // keeping the indent.
    markLiteral(tokens[tokenIndex]); 
      indentAfter = (short)1;
      lineBreakAfter = 0;
	}
  //COMMIT
	if(tokens[tokenIndex].equalsIgnoreCase( "Commit"))//COMMIT
	{
    markLiteral(tokens[tokenIndex]); 
      indentAfter = (short)1;
      lineBreakAfter = 0;
	}

   if(tokens[tokenIndex].equalsIgnoreCase("or"))//OR
   {
    if(SPlinebreakAfterAND)//OR
    {
      lineBreakAfter = (short)1;
    }
    if(SPlinebreakBeforeAND)//OR
    {
      indentAfter = (short)1;
    }
   }
   if(tokens[tokenIndex].equalsIgnoreCase("and"))//AND
   {
    if(SPlinebreakAfterAND)//AND
    {
      lineBreakAfter = (short)1;
    }
    if(SPlinebreakBeforeAND)//AND
    {
      indentAfter = (short)1;
    }
   }
    
  //If , break after
  if(tokens[tokenIndex].equals(",") )//If , break after
  {
   // Only commas at the depth recorded by the statement start are split. The first such comma also
   // sets breakAfter2 or blockSplit.
   if(inExecStatement && blockDepths[statementIndex[tokenIndex]] == depthCounter)//If , break after
   {  
   
    if(breakOnCommaNested)//If , break after
    {
        lineBreakAfter = (short)1;
        if(!execArgsPending)//If , break after
        {
            breakAfter2 = (short)1;
             execArgsPending = true;
         }
    }
    if(breakOnComma)//If , break after
    {   indentAfter = (short)1;
    if(!execArgsPending)//If , break after
       {
           blockSplit = (short)1;
           execArgsPending = true;
       }
    }
   }
   // Commas inside an open bracket block always break, regardless of the comma options.
   if(isBlockOpen[statementIndex[tokenIndex]])//If , break after
   
      {
        lineBreakAfter = (short)1;//CR after ,
      } 
  }
  //SEMICOLON
	if(tokens[tokenIndex].equals(";"))//SEMICOLON
	{markLiteral(tokens[tokenIndex]); indentAfter = 0; lineBreakAfter = (short)1;}  
}	
  

}
