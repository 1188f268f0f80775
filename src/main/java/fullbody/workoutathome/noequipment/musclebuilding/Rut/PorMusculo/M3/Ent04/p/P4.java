/*
 * A rest screen shown between two exercises. It reads the upcoming exercise's name, description,
 * GIF and video from static fields of M3_4Activity, shows the name and animation, and counts down
 * a pause whose length comes from M3_4Activity.timePause. A main countdown starts as soon as the
 * view is built. The pause and info buttons set the shared isPaused flag, and left and right also
 * set isCanceled; either flag makes the running timer cancel itself on its next tick. Play starts
 * a new timer from timeRemaining, the value the last tick stored. When a countdown ends or right
 * is pressed, loadFragment shows M4; left shows M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from M3_4Activity.timePause. It is also the divisor used to
     * turn milliseconds into the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable de control para pausar el temporizador
    private boolean isCanceled = false; // Variable de control para cancelar el temporizador
    /**
     * Milliseconds left as of the most recent tick of either timer. The play button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    /**
     * These are copied from M3_4Activity statics in onCreateView. ejercicio0Name is the name
     * spoken when the user goes back.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Nombre del ejercicio anterior desde M3_4Activity
        this.ejercicio0Name = M3_4Activity.ejercicio03;

        // EJERCICIO  - Obtener el nombre del ejercicio desde M3_4Activity
        this.ejercicioName = M3_4Activity.ejercicio04;
        this.ejercicioDesc = M3_4Activity.desc04;
        this.ejercicioGif = M3_4Activity.gif04;
        this.ejercicioVideo = M3_4Activity.video04;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName); // Mostrar el nombre en el TextView

        // EJERCICIO  - Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        String gifUrl = ejercicioGif;
        // Glide loads the GIF from the gif04 string. onStart starts the animation, and onStop and
        // onPause stop it.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // EJERCICIO  - Contador
        ImageView number = view.findViewById(R.id.ejer4);
        number.setImageResource(R.drawable.ic_ejercicios);
        int colorPrimario = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        number.setColorFilter(colorPrimario, PorterDuff.Mode.SRC_IN);
        // Cambiar la altura del ImageView
        ViewGroup.LayoutParams layoutParams = number.getLayoutParams();
        // The value is in raw pixels, not dp, so its visible size depends on screen density.
        layoutParams.height = 100; // Altura en píxeles


        // DETALLES DEL EJERCICIO
        String titulo2 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout lnInfo = view.findViewById(R.id.info);
        // Configurar un OnClickListener para mostrar los detalles
        lnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the animation and sets isPaused, so the running timer
                // cancels on its next tick. After returning, the user resumes with play.
                gifImageView.stopAnimation();
                isPaused = true;

                // The four extras, keyed "titulo", "desc", "gif" and "video", carry the exercise
                // data to DetailActCls.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });


        // CONTADOR
        // Parte TEXTO
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Inicializa SharedPreferences y obtiene el estado de la configuración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // PROGRESO
        duration = Integer.parseInt(M3_4Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar reversed, so it drains toward the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // VOZ
        ttsManager = new TTSManager();
        // Every spoken cue below goes through this helper's initQueue. A cue is spoken only when
        // the "voz" preference is true, which is the default.
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30 * 1000 = 30000 ms for the main countdown.
        long millisInFuture = duration * 1000;

        // PAUSE
        ImageView btnPause = view.findViewById(R.id.pausa);
        // Configurar un OnClickListener para pausar
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This only sets the flag. The timer stops itself when its next onTick sees the
                // flag and calls cancel.
                isPaused = true;
                // Voz de Pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = getResources().getString(R.string.sn_pause);;
                    ttsManager.initQueue(nextExercise);
                }
            }
        });

        // LEFT
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                // Setting both flags makes the timer's next tick cancel it, so the countdown of
                // this screen stops after the swap.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the earlier exercise (ejercicio03) and shows M3.
                    String nextExercise = ejercicio0Name;
                    ttsManager.initQueue(nextExercise);
                }
                Fragment newFragment = new M3();
                loadFragment(newFragment);
            }
        });

                // RIGHT
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward announces the exercise this rest leads into, then shows M4.
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }
                // Cambiar al siguiente fragmento
                Fragment newFragment = new M4();
                loadFragment(newFragment);
            }
        });

        // PLAY
        ImageView btnContinue = view.findViewById(R.id.continuar);
        // Configurar un OnClickListener para continuar
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Voz de continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(nextExercise);
                }
               // To resume, the code restarts the animation, clears both flags, then starts a
               // fresh timer from timeRemaining, because the earlier timer cancelled itself.
               gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining; // Usar el tiempo restante
                long countDownInterval = 100;
                // Continuar el temporizador desde donde se quedó
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This is the same check the main timer uses, so a later pause, info, left
                        // or right click stops this timer too.
                        if (isPaused || isCanceled) {
                            cancel(); // Pausar el temporizador
                            return;
                        }
                        long secondsUntilFinished = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(secondsUntilFinished));
                        // Progress is the remaining time as a share of the full pause. With a
                        // duration of 30, 15000 ms left gives 15000 / (30 * 10) = 50, and 30000 ms
                        // gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Cargar el siguiente fragmento
                        Fragment newFragment = new M4();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        // TEMPORIZADOR PRINCIPAL
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Pausar el temporizador
                    return;
                }
                long secondsUntilFinished = millisUntilFinished / 1000;
                textView.setText(String.valueOf(secondsUntilFinished));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Actualizar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle and the voice each follow their own preference, "pito" and "voz",
                // and both are on by default.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                // Anunciar el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }
                // The bar is emptied before the swap, since the last tick may have left it above
                // zero.
                progressBar.setProgress(0);

                Fragment newFragment;
                newFragment = new M4();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. If onPause set isPaused, the countdown stays stopped
        // until play is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag, so it does not keep
        // running in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in R.id.content_main of the host activity with the given fragment. It
     * uses getActivity, so this fragment must still be attached when it is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
