/*
 * Drives the rest countdown that precedes the fifth exercise, taking its title, description, GIF,
 * video and the pause length from static fields of M01Act. A CountDownTimer fires every 100 ms,
 * shows the seconds left, sets the progress bar to a 0–100 value and stores the remaining
 * milliseconds in timeRemaining. Pausing, opening details, the arrows and onPause communicate with
 * the timer only through the isPaused and isCanceled flags, which make it cancel itself on the
 * following tick. Continue resets the flags and launches a new timer from timeRemaining. When the
 * pause completes, or on the right arrow, M5 replaces this fragment, while the left arrow loads
 * M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w.M5;

public class P5 extends Fragment {

    /**
     * Seconds of rest from M01Act.timePause; also the base of the progress calculation.
     */
    private int duration;

    /**
     * Spoken when the left arrow is pressed; taken from M01Act.ejercicio04.
     */
    String ejercicio0Name;
    /**
     * Used as the title, sent to the detail screen, and spoken on the right arrow or when the
     * countdown completes.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Bandera para contener el estado del temporizador
    /**
     * Set alongside isPaused by the arrow buttons just before navigation; continue resets both.
     */
    private boolean isCanceled = false; // Bandera para contener el estado del temporizador
    /**
     * Updated by each tick that runs, so after a pause it keeps the last reading, a little above
     * the real time left.
     */
    private long timeRemaining = 0; // Tiempo restante del temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 04 names the exercise before this pause and 05 the one it leads into.
        ejercicio0Name = M01Act.ejercicio04;
        ejercicioName = M01Act.ejercicio05;
        ejercicioDesc = M01Act.desc05;
        ejercicioGif = M01Act.gif05;
        ejercicioVideo = M01Act.video05;

        String tituNaam = ejercicioName;

        TextView tituNama = view.findViewById(R.id.titulo);
        tituNama.setText(tituNaam);

        gifImageView = view.findViewById(R.id.gifImageView);         // Gif
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer5 indicator with the exercise icon tinted color_rojo_dark; the layout
        // param height of 100 is in pixels.
        ImageView snEjer2 = view.findViewById(R.id.ejer5);
        int colorIda = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        snEjer2.setImageResource(R.drawable.ic_ejercicios);
        snEjer2.setColorFilter(colorIda, PorterDuff.Mode.SRC_IN);
        snEjer2.getLayoutParams().height = 100;

        // Captured by the info click listener below with the values read at this point.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout detallesEjercicios = view.findViewById(R.id.info);
        detallesEjercicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing details halts the GIF and the countdown; counting resumes only through
                // the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu );
                intent.putExtra("desc", des );
                intent.putExtra("gif", g );
                intent.putExtra("video", v );
                startActivity(intent);
            }
        });

        TextView txtMensajePausa = view.findViewById(R.id.textPausa);
        txtMensajePausa.setText(R.string.preparate);

        // "voz" switches the spoken cues and "pito" the whistle, each defaulting to on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timePause is not a whole-number
        // string.
        duration = Integer.parseInt(M01Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar appears mirrored while its value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starting length in milliseconds, e.g. timePause 45 gives 45000; multiplied as int, then
        // widened to long.
        long remain = duration * 1000;

        ImageView txtPausa = (ImageView) view.findViewById(R.id.pausa);
        txtPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag does not stop the timer at once; the timer cancels itself on its next
                // onTick and leaves timeRemaining as last saved.
                gifImageView.stopAnimation();
                isPaused = true; //se detiene el temporizador
                boolean playSound = sharedPref.getBoolean("voz", true);
                if (playSound) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes a running timer stop at its next tick rather than keep
                // counting once this fragment is gone.
                isPaused = true;
                isCanceled = true;
                boolean playSound = sharedPref.getBoolean("voz", true);
                if (playSound) {
                    String prev_exercise = ejercicio0Name;
                    ttsManager.initQueue(prev_exercise);
                }
                M4 fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early; the cue announces this exercise's name.
                isPaused = true;
                isCanceled = true;
                boolean playSound = sharedPref.getBoolean("voz", true);
                if (playSound) {
                    String next_exercise = ejercicioName;
                    ttsManager.initQueue(next_exercise);
                }
                M5 fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView txtContinuar = (ImageView) view.findViewById(R.id.continuar);
        txtContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean playSound = sharedPref.getBoolean("voz", true);
                if (playSound) {
                    String sn_entspannen = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_entspannen);
                }

                // Resets both flags and begins a new timer at timeRemaining, as stored by the last
                // tick before pausing.
                gifImageView.startAnimation();
                isPaused = false; //se inicie el temporizador
                isCanceled = false;
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Esta función se llama cada vez que se actualiza la cuenta regresiva
                        // Si está en pausa o cancelado, cancela el temporizador
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }

                        textView.setText("" + (millisUntilFinished / 1000));

                        // Whole-percent value from long division, truncated before it becomes a
                        // float, as in the first timer.
                        float percent = millisUntilFinished / (duration*10);

                        int progressInt = (int) percent;
                        progressBar.setProgress(progressInt);
                        // Stored so a further pause and continue pick up from here.
                        timeRemaining = millisUntilFinished;
                    }
                    // This timer, unlike the first, skips the whistle and speech and goes straight
                    // to M5.
                    public void onFinish() {
                        M5 fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        //create a timer
        new CountDownTimer(remain, 100) {
            public void onTick(long millisUntilFinished) { // millisUntilFinished <= remain
                // Esta función se llama cada vez que se actualiza la cuenta regresiva
                // Si está en pausa o cancelado, cancela el temporizador
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }

                textView.setText("" + (millisUntilFinished / 1000)); // en segundos

                // For duration 45 the divisor is 450: 45000 ms gives 100, 22500 ms gives 50, and
                // anything under 450 ms gives 0.
                float percent = millisUntilFinished / (duration*10);

                int progressInt = (int) percent;
                progressBar.setProgress(progressInt);
                // The continue button starts its timer from this value.
                timeRemaining = millisUntilFinished;
            }
            // Runs only if the whole pause completes with neither flag raised: optional whistle,
            // optional spoken name, bar reset to zero, then M5 takes over content_main.
            public void onFinish() {
                boolean playSound = sharedPref.getBoolean("pito", true);
                if (playSound) {
                    SoundPool.playWhistle(getContext());
                }

                boolean playSound2 = sharedPref.getBoolean("voz", true);
                if (playSound2) {
                    String next_exercise = ejercicioName;
                    ttsManager.initQueue(next_exercise);
                }
                progressBar.setProgress(0);
                M5 fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown halted by onPause waits for the continue button.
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
        // Going to the background halts the countdown via the shared flag, which stays set on
        // resume.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main and commits; relies on getActivity() being
     * non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
