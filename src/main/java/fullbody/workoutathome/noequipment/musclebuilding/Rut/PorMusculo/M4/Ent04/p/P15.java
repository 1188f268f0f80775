/*
 * Shows the rest countdown before exercise 15 of the M4_4Activity routine, with M14 before it and
 * M15 after it. Exercise fields ending in 15 fill the title, GIF and detail screen, and the length
 * comes from timePause. The countdown, the buttons and onPause coordinate only through isPaused,
 * isCanceled and timeRemaining. When time runs out it may whistle and announce the exercise, then
 * loads M15; the previous button loads M14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds of rest. It is used both for the countdown length and as the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any tick that finds this true cancels its timer. The pause and info buttons, navigation and
     * onPause all set it.
     */
    private boolean isPaused = false;
    /**
     * Raised by the previous and next buttons so the current timer stops before the replacement
     * fragment takes over. Continue lowers it again.
     */
    private boolean isCanceled = false; // Variable para detener el temporizador
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Preceding exercise's name (ejercicio14), announced when going back.
     */
    String ejercicio0Name;
    /**
     * Last remaining time seen by an active tick, used as the start value when continue rebuilds
     * the timer. It is 0 before any tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa

    public P15() {
        // Constructor vacío requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields at creation time, so they must already be set.
        ejercicio0Name = M4_4Activity.ejercicio14;
        ejercicioName = M4_4Activity.ejercicio15;
        ejercicioDesc = M4_4Activity.desc15;
        ejercicioGif = M4_4Activity.gif15;
        ejercicioVideo = M4_4Activity.video15;

        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Resaltar el icono del ejercicio actual
        ImageView imageView = view.findViewById(R.id.ejer15);
        // Highlights the ejer15 icon with a tint and a fixed 100 pixel height.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // Establece una nueva altura en píxeles

        // Snapshot values captured by the info click listener.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout liveBtn = view.findViewById(R.id.info);

        liveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Viewing details pauses the countdown through isPaused. It resumes only when
                // continue is pressed.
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

        // The same field is used first for the static label and then for the timer view. From here
        // on, updates land in R.id.timer.
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException on non-numeric text.
        duration = Integer.parseInt(M4_4Activity.timePause); // Duración en segundos

        progressBar = view.findViewById(R.id.progressBar);

        // A half turn makes the bar drain from the other side.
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
                // Sets the pause flag so the running timer cancels on its next tick.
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
                // Flags are raised first so the old timer cannot later finish and load M15 on top
                // of the new fragment.
                isPaused = true;
                isCanceled = true;

                boolean isVozActivated1 = sharedPref.getBoolean("voz", true);
                if (isVozActivated1) {

                    String textToSpeak = (ejercicio0Name);
                    ttsManager.initQueue(textToSpeak);

                }

                // Steps back to M14.
                loadFragment(new M14());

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

                // Ends the rest early and goes to M15.
                loadFragment(new M15());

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

                            // For example, with a 20 second pause the divisor is 200, so 10000 ms
                            // left gives 50 and 20000 ms gives 100.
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
                        loadFragment(new M15());
                    }
                };

                countDownTimer.start();
            }
        });

        // Starts at once with a 100 ms interval. The displayed seconds come from integer division.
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
                // The whistle and the voice are controlled separately by the "pito" and "voz"
                // preferences.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean isVozActivated = sharedPref.getBoolean("voz", true);
                if (isVozActivated) {

                    String textToSpeak = (ejercicioName);
                    ttsManager.initQueue(textToSpeak);

                }

                // The bar is zeroed before the swap.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only, not the countdown.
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
        // The timer stops on its next tick and stays stopped until continue is pressed.
        isPaused = true; // Pausar el temporizador cuando se pausa el fragmento
    }

    /**
     * Swaps the given fragment into R.id.content_main. This requires an attached activity.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
