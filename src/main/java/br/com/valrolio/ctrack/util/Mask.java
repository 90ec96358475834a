package br.com.valrolio.ctrack.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a field's digits in the shape of a mask, "#" standing for a digit: with "(##)#####-####",
 * "11987654321" reads "(11)98765-4321". A fixed character is written only when a digit follows it,
 * so erasing works backwards through the mask, and digits past the mask are dropped.
 */
public class Mask {

    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {

            private boolean atualizando = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (atualizando) return;

                String digitos = s.toString().replaceAll("[^0-9]", "");
                StringBuilder texto = new StringBuilder();
                int i = 0;
                for (char m : mask.toCharArray()) {
                    if (i == digitos.length()) break;
                    if (m == '#') {
                        texto.append(digitos.charAt(i++));
                    } else {
                        texto.append(m);
                    }
                }

                // setText calls this watcher again, which the flag turns away.
                atualizando = true;
                editText.setText(texto);
                editText.setSelection(texto.length());
                atualizando = false;
            }
        };
    }
}
