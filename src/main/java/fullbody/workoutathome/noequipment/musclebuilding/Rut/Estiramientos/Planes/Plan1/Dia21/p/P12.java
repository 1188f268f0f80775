/*
 * Runs the timed rest shown before the exercise whose data sits in Dia21's "12" fields. It shows
 * that exercise's title and GIF, then counts down Dia21.timePause seconds and replaces itself with
 * M12. The timers and buttons share three pieces of state. isPaused and isCanceled are checked on
 * every tick so a timer can stop itself. timeRemaining is written by ticks and read by the
 * continue button to resume. The left and right buttons leave at once for M11 or M12, and spoken
 * cues and the end whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w.M12;

public class P12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia21.timePause; it is also the base of the progress
     * percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; a running timer cancels itself on its next tick
     * once this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through left or right; continuar clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continuar starts a new timer from this
     * value, so it is still 0 if continue is pressed before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous step's name (Dia21.ejercicio11), spoken when going back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Carga los datos del ejercicio y cambia el título principal
        ejercicio0Name = Dia21.ejercicio11;
        ejercicioName = Dia21.ejercicio12;
        ejercicioDesc = Dia21.desc12;
        ejercicioGif = Dia21.gif12;
        ejercicioVideo = Dia21.video12;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads whatever source string Dia21.gif12 holds into the GifImageView; onStart and
        // onStop then start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Only the ejer12 icon is changed: SRC_IN keeps the drawable's shape but paints it
        // color_rojo_dark, and its height becomes 100 pixels.
        ImageView ejer = rootView.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final locals so the anonymous info listener can capture the exercise data for the detail
        // intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Abre el detalle del ejercicio
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown like the pause button, but with
                // no voice cue; the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtiene la duración de la pausa
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains the other way as progress falls toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Crea e inicializa el TTSManager de texto a voz
        ttsManager = new TTSManager();
        // The same TTSManager speaks every cue in this fragment through initQueue.
        ttsManager.init(getContext());

        // Convierte la duración a milisegundos
        long durationMillis = duration * 1000;

        //Button Pause
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only stops the GIF and sets the flag; the running timer notices on its
                // next tick and cancels, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues count as on when the voz preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String espera = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(espera);
                }
            }
        });

        //Button Left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before navigating, so this fragment's timer cancels itself
                // instead of later reaching onFinish and loading M12 again.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String c0 = ejercicio0Name;
                    ttsManager.initQueue(c0);
                }
                // Navega al fragmento anterior
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        //Button Right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping forward announces this step's exercise name, then opens M12 without
                    // waiting for the pause to end.
                    String c = ejercicioName;
                    ttsManager.initQueue(c);
                }
                // Navega al siguiente fragmento
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        // Botón continuar: reanuda la animación del GIF y el temporizador
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                // Both flags are cleared before the new timer starts; otherwise it would cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continuar donde se quedó en el tiempo
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (duration * 10) is the percent of the pause still left:
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Pasar al siguiente ejercicio
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                };
                timer.start();
            }
        });

        // Inicia el temporizador
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing works only through this check; nothing else holds a reference to the
                // timer to cancel it.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza el texto
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every tick so continuar can resume from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Reproduce el sonido si está habilitado en la configuración
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when pito is true or unset.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String c = ejercicioName;
                    ttsManager.initQueue(c);
                }

                // Reinicia el progreso
                progressBar.setProgress(0);

                // Pasa al siguiente ejercicio
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start, even while the countdown is still paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the flag; coming back does not
        // resume it until continuar is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in content_main; this transaction is not added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
