/*
 * Runs the timed rest screen that comes before exercise 12 of this day's routine. The names,
 * description, GIF and video come from static fields of Dia06ActTime. The rest length comes from
 * Dia06ActTime.timePause. A countdown updates a timer label and a reversed progress bar, then
 * opens M12. Pause, back (M11), skip (M12) and continue buttons share the isPaused, isCanceled and
 * timeRemaining fields, so a running countdown stops itself on its next tick and a new one resumes
 * from where it stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia06ActTime.timePause; both countdowns use it to
     * scale progress.
     */
    private int duration;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user steps back;
     * the others describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Checked by every countdown tick; while either flag is true, the running timer cancels
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick. The continue button restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView; // Declarar gifImageView

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is number 11, matching the M11 screen that the back button opens.
        ejercicio0Name = Dia06ActTime.ejercicio11;
        ejercicioName = Dia06ActTime.ejercicio12;
        ejercicioDesc = Dia06ActTime.desc12;
        ejercicioGif = Dia06ActTime.gif12;
        ejercicioVideo = Dia06ActTime.video12;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imgEjer = view.findViewById(R.id.ejer12);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon's size varies with screen density.
        imgEjer.getLayoutParams().height = 100;

        // Local copies captured by the info listener for the DetailActCls extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; it stays stopped until
                // continue is pressed.
                isPaused = true; // Establecer la bandera isPaused en true cuando se abre DetailActCls

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });




        TextView statusText = view.findViewById(R.id.textPausa);
        statusText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string, and the screen never
        // appears.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar visibly drains as the progress value falls toward zero.
        progressBar.setRotation(180); // Girar 180 grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el contador
        long duracion = duration * 1000;

        ImageView contPausa = view.findViewById(R.id.pausa);

        // Pausing only sets the flag; the timer cancels on its next tick, and timeRemaining keeps
        // the last value written.
        contPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Establecer la bandera isPaused en true cuando se presiona el botón pausar

                // The "voz" preference defaults to true, so speech is on unless it was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausaV = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausaV);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so any running countdown cancels itself instead of later
                // calling onFinish and loading M12 over M11.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M11());
            }
        });

        ImageView salto = view.findViewById(R.id.right);
        salto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flags first stops the running countdown before this screen is
                // replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M12());
            }
        });

        ImageView contContinuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh countdown for the rest of the time, with the same
        // tick logic. Its onFinish goes straight to M12, with no whistle or spoken name.
        contContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausaV = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoPausaV);
                }
                gifImageView.startAnimation();
                // resumir el Ejercicio
                isPaused = false;
                isCanceled = false;
                // Terminar en cero y pasar a la siguiente clase
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage as the first countdown: for a 20-second rest, 8000
                            // ms left gives 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });


        // First countdown, started as soon as the view is built, with 100 as the tick interval.
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si se ha pausado o cancelado, cancelar el CountDownTimer actual
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so with 7300 ms left the label shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso como un valor entre 0 y 100
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Establecer el progreso en el ProgressBar
                    progressBar.setProgress(progress);
                    // Actualiza timeRemaining con el tiempo restante en millisUntilFinished
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {


                // Both "pito" and "voz" default to true when absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Terminar en cero y pasar a la siguiente clase
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();

        return view;
    }






    @Override
    public void onStart() {
        // Restarts only the GIF. The countdown stopped by onPause stays stopped until continue is
        // pressed.
        super.onStart();
        // El fragmento es visible... se ejecuta el GIF de nuevo
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragmento ya no es visible... se detiene el GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // El fragmento pierde el foco... se detiene el GIF
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment loses focus; returning to it does not restart the
        // timer by itself.
        isPaused = true; // Establecer la bandera isPaused en true cuando se pausa el fragmento
    }

    /**
     * Swaps whichever fragment is in R.id.content_main for the given one. It needs the fragment to
     * still be attached, or getActivity() returns null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
