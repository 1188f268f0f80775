/*
 * Runs the rest countdown that comes before the second exercise of the Dia22 day, then replaces
 * itself with M2. onCreateView reads that exercise's strings and the pause length from static
 * fields of Dia22. It wires the buttons and starts a CountDownTimer that ticks every 100 ms. Every
 * tick checks the shared flags isPaused and isCanceled. Once a button or onPause sets either flag,
 * the running timer cancels itself, and timeRemaining keeps the last value shown so continuar can
 * start a fresh timer from that point. The preferences "voz" and "pito" decide whether the spoken
 * prompts and the final whistle play.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M2;

public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia22.timePause. It sets where the countdown
     * starts and is also the divisor that scales the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is the previous exercise, which is spoken when going back; the other four
     * describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, left, right and onPause; only continuar clears it. A running timer whose
     * tick sees it true calls cancel().
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through left or right; the tick check treats it the
     * same way.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;

    //GIF
    private GifImageView gifImageView;



    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 01 is the previous exercise and slot 02 the coming one, which matches M1 loaded by
        // left and M2 loaded by right and on finish.
        this.ejercicio0Name = Dia22.ejercicio01;
        this.ejercicioName = Dia22.ejercicio02;
        this.ejercicioDesc = Dia22.desc02;
        this.ejercicioGif = Dia22.gif02;
        this.ejercicioVideo = Dia22.video02;

        TextView tituloEjercicio = root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        // GIF
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the view. Its animation is then started and
        // stopped by the lifecycle methods and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the second position in the shared pause layout with the ejercicios icon tinted
        // dark red, to show which exercise of the day comes next.
        ImageView ejer2Img = root.findViewById(R.id.ejer2);
        ejer2Img.setImageResource(R.drawable.ic_ejercicios);
        ejer2Img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2Img.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // INFO
        LinearLayout info = root.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. After coming back it resumes only
        // through continuar, because onStart restarts the GIF but not the timer.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView preparate = root.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a circle so the bar empties in the opposite direction as progress falls.
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 30 seconds gives 30000 ms.
        final long timerDuration = duration*1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        // Pausing only sets the flag and speaks the pause prompt. The running timer sees the flag
        // on its next tick and cancels itself, so timeRemaining keeps the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String first = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(first);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        // Going back speaks the previous exercise's name and swaps in M1. Both flags are set first
        // so this fragment's timer cancels itself on its next tick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String first = ejercicio0Name;
                    ttsManager.initQueue(first);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // Skipping ahead speaks the coming exercise and loads M2 at once, the same fragment the
        // countdown reaches by itself.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String first = ejercicioName;
                    ttsManager.initQueue(first);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        // Resuming clears both flags and builds a new timer from timeRemaining with the same tick
        // logic. Its onFinish loads M2 directly, without the whistle or spoken name that the first
        // timer plays.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String first = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(first);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continuar desde el tiempo restante
                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scaling as the first timer, so the bar carries on from
                            // the level where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Main countdown, started as soon as the view is built. It shows whole seconds left;
        // integer division means 2999 ms shows as 2.
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Milliseconds left divided by duration*10 gives a percentage of the full
                    // pause. With duration 30 and 15000 ms left: 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel(); // Detiene el temporizador si se ha pausado
                }
            }

            // Runs when the countdown ends without a pause. It plays the optional whistle ("pito")
            // and the spoken exercise name ("voz"), both on by default, then empties the bar and
            // loads M2.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String first = ejercicioName;
                    ttsManager.initQueue(first);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return root;
    }

    // onStart
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown is not resumed here.
        gifImageView.startAnimation();
    }

    // onStop
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // onPause
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen marks the timer as paused, so after returning the user must tap
        // continuar to go on.
        isPaused = true;
    }



    // CARGAR SIGUIENTE FRAGMENT
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's content_main container with the given
        // fragment, without adding it to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
