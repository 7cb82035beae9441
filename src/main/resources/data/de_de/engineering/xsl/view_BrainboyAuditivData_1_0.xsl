<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/">
    <HTML>
      <HEAD><TITLE>Brainboy auditiv</TITLE></HEAD>
      <BODY>
        <H2>Brainboy auditiv</H2>
        <xsl:for-each select="*/Header">
          <P><xsl:value-of select="@christianname"/><xsl:text> </xsl:text><xsl:value-of select="@surname"/>
            <xsl:text>, </xsl:text><xsl:value-of select="@birthdate"/><BR/>
            <xsl:value-of select="@documenttype"/><xsl:text> </xsl:text><xsl:value-of select="@creationdate"/></P>
        </xsl:for-each>
        <xsl:for-each select="*/setup">
          <H3>Setup</H3>
          <TABLE border="1" cellspacing="0" cellpadding="2">
            <xsl:for-each select="@*">
              <TR><TD><xsl:value-of select="name()"/></TD><TD><xsl:value-of select="."/></TD></TR>
            </xsl:for-each>
          </TABLE>
        </xsl:for-each>
        <H3>Antworten</H3>
        <TABLE border="1" cellspacing="0" cellpadding="2">
          <xsl:for-each select="*/*[name() != 'Header' and name() != 'setup']">
            <TR><TD><xsl:value-of select="position()"/></TD>
              <xsl:for-each select="@*">
                <TD><xsl:value-of select="name()"/>: <xsl:value-of select="."/></TD>
              </xsl:for-each>
            </TR>
          </xsl:for-each>
        </TABLE>
      </BODY>
    </HTML>
  </xsl:template>
</xsl:stylesheet>
