/*
 * Runs a rest countdown before exercise 15 (fields ending in 14) of the M4_4Activity routine. It
 * reads that exercise's name, description, GIF and video from static fields of M4_4Activity, shows
 * the title and GIF, and counts down timePause seconds on a text view and a rotated progress bar.
 * The pause, info, previous, next and continue buttons share the isPaused, isCanceled and
 * timeRemaining fields with the timer callbacks, which check the flags on each tick. When the
 * countdown ends it may whistle and speak the exercise name, then swaps in M14; the previous
 * button swaps in M13 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds. It sets the timer length and also scales the remaining
     * milliseconds into the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, by navigation and by onPause. A tick that sees it true
     * cancels its own timer, so pausing stops the countdown instead of only freezing the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons just before the fragment is replaced, and cleared
     * by continue. It stops a running timer on its next tick.
     */
    private boolean isCanceled = false; // Variable para detener el temporizador
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise (ejercicio13), spoken when the user steps back.
     */
    String ejercicio0Name;
    /**
     * Refreshed on every active tick, so continue can start a fresh timer from the last value
     * shown. It stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa

    public P14() {
        // Constructor vacío requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The exercise data comes from static fields when the view is created, so M4_4Activity
        // must have filled them before this fragment is shown.
        ejercicio0Name = M4_4Activity.ejercicio13;
        ejercicioName = M4_4Activity.ejercicio14;
        ejercicioDesc = M4_4Activity.desc14;
        ejercicioGif = M4_4Activity.gif14;
        ejercicioVideo = M4_4Activity.video14;

        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Resaltar el icono del ejercicio actual
        ImageView imageView = view.findViewById(R.id.ejer14);
        // Marks this exercise's own icon (ejer14) with a tinted drawable and a height of a raw 100
        // pixels, which is not density-scaled.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // Establece una nueva altura en píxeles

        // Local copies that the info listener captures, so the detail screen gets the values read
        // at view creation.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout liveBtn = view.findViewById(R.id.info);

        liveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opening the detail screen sets isPaused, so the countdown cancels itself while
                // the screen is open. The user must press continue to resume.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // textView first points at the textPausa label to set its fixed text, then is reassigned
        // to R.id.timer. Every later timer update writes to the timer view.
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain decimal integer.
        duration = Integer.parseInt(M4_4Activity.timePause); // Duración en segundos

        progressBar = view.findViewById(R.id.progressBar);

        // Turned 180 degrees so the bar empties from the other end as the progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración total del temporizador en milisegundos
        long totDuration = duration * 1000;

        ImageView fotoBtn = view.findViewById(R.id.pausa);

        fotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag. The running timer cancels on its next tick, and
                // timeRemaining keeps the last value for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                boolean isVozActivated0 = sharedPref.getBoolean("voz", true);
                if (isVozActivated0) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        // Botones para regresar al ejercicio anterior
        ImageView fotoBtnLeft = view.findViewById(R.id.left);

        fotoBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement so the old timer cancels on its next
                // tick instead of finishing and loading M14 later.
                isPaused = true;
                isCanceled = true;

                boolean isVozActivated1 = sharedPref.getBoolean("voz", true);
                if (isVozActivated1) {

                    String textToSpeak = (ejercicio0Name);
                    ttsManager.initQueue(textToSpeak);

                }

                // Goes back by replacing this fragment with M13.
                loadFragment(new M13());

            }
        });

        // Botón para continuar con el siguiente ejercicio
        ImageView fotoBtnRight = view.findViewById(R.id.right);

        fotoBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                boolean isVozActivated2 = sharedPref.getBoolean("voz", true);
                if (isVozActivated2) {

                    String textToSpeak = (ejercicioName);
                    ttsManager.initQueue(textToSpeak);

                }

                // Skips the rest of the pause and loads M14 at once.
                loadFragment(new M14());

            }
        });

        ImageView fotoBtn2 = view.findViewById(R.id.continuar);

        fotoBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cambiar la bandera para continuar el temporizador
                boolean isVozActivated = sharedPref.getBoolean("voz", true);
                if (isVozActivated) {

                    String textToSpeak2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak2);

                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el temporizador desde donde se pausó
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Dividing by duration*10 turns milliseconds left into a share of the
                            // full pause. With duration 30 the divisor is 300, so 30000 ms gives
                            // 100 and 15000 ms gives 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica a realizar cuando termine el temporizador
                        loadFragment(new M14());
                    }
                };

                countDownTimer.start();
            }
        });

        // The main countdown starts as soon as the view is created, with a 100 ms tick interval.
        // For 30 seconds, the text falls from 29 to 0 by integer division.
        CountDownTimer countDownTimer = new CountDownTimer(totDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken next-exercise name each depend on their own
                // preference, and both default to on.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean isVozActivated = sharedPref.getBoolean("voz", true);
                if (isVozActivated) {

                    String textToSpeak = (ejercicioName);
                    ttsManager.initQueue(textToSpeak);

                }

                // Clears the bar before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation. The countdown is resumed only through the continue
        // button.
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
        // Leaving the screen pauses the countdown through the shared flag. Coming back does not
        // resume it by itself.
        isPaused = true; // Pausar el temporizador cuando se pausa el fragmento
    }

    /**
     * Replaces whatever R.id.content_main holds in the host activity. The fragment must still be
     * attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
