/*
 * Runs the rest countdown shown before exercise 13 of the Ent04 routine. It reads the exercise's
 * name, description, animation and video from static fields of Ent04Act, starts a countdown of
 * Ent04Act.timePause seconds as soon as the view is created, and on completion whistles, speaks
 * the name and swaps in M13. The click listeners and the timers share isPaused, isCanceled and
 * timeRemaining. Pause, info, onPause and the arrows set the flags, the running timer cancels
 * itself on its next tick, and Continue starts a fresh timer from the last saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M13;

public class P13 extends Fragment {
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both arrows; every tick checks it and cancels the timer
     * instead of updating the screen while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which also replace the screen; Continue clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; Continue starts its new timer from
     * this value, so it is still 0 if no such tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the name spoken by the left arrow (Ent04Act.ejercicio12); the other four
     * describe exercise 13, shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent04Act.ejercicio12;
        ejercicioName = Ent04Act.ejercicio13;
        ejercicioDesc = Ent04Act.desc13;
        ejercicioGif = Ent04Act.gif13;
        ejercicioVideo = Ent04Act.video13;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the animation into the GifImageView; playback is then started and stopped by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = root.findViewById(R.id.ejer13);
        // Gives the ejer13 step icon the shared exercise drawable and tints it dark red; SRC_IN
        // keeps the drawable's shape and replaces its colors.
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Cambiar el color del Drawable
        int colorRojo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height goes onto the existing params before the view has been laid out, so the first
        // layout pass uses it.
        layoutParams.height = 100; // Establece la altura deseada en píxeles

        // These locals are captured by the info listener, so the detail screen receives the values
        // read when the view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linear = root.findViewById(R.id.info);
        // Opening the details stops the animation and sets isPaused, so the countdown halts on its
        // next tick and stays halted until Continue is pressed after returning.
        linear.setOnClickListener(new View.OnClickListener() {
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a decimal integer number of seconds; Integer.parseInt throws
        // NumberFormatException for anything else.
        duration = Integer.parseInt(Ent04Act.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors its fill direction, so the shrinking progress drains
        // from the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms; the multiplication is done in int and
        // then widened to long.
        long durationMillis = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues play unless the voz preference is false; the same default of true
                // applies to every spoken cue here.
                if (sharedPref.getBoolean("voz", true)) {
                    String textSquat = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSquat);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving so the running timer cancels itself on its
                // next tick rather than updating a screen that is being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest: it stops the timer the same way, speaks the name of exercise 13
                // and shows M13 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textSquat = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSquat);
                }
                // The animation resumes and both flags are cleared before the new timer is built,
                // since its first tick would otherwise cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //countdown
                long remaining = timeRemaining;
                // Ticks every 100 ms from timeRemaining, while progress still divides by duration
                // * 10, so the bar resumes on the same scale.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, finishing here loads M13 directly, without the
                    // whistle, the spoken name or emptying the bar.
                    @Override
                    public void onFinish() {
                        // Acciones cuando el temporizador completa su cuenta regresiva
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Maps the remaining time onto 0..100 percent. With duration 30, 15000 ms left
                    // gives 15000 / 300 = 50, and the label shows 15000 / 1000 = 15.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or canceled timer stops itself here; resuming is left to Continue,
                    // which builds a new timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the pito preference is false; then the voice announces
                // exercise 13 and the bar is emptied before M13 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Acciones cuando el temporizador completa su cuenta regresiva
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible again, but the countdown
        // does not, because isPaused stays set until Continue.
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
        // Detener la animación del GifImageView cuando el fragment está en pausa
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the shared flag, so it stops
        // advancing while another screen such as the details covers this one.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without adding to the back stack; getActivity()
     * is dereferenced, so this must run while the fragment is attached.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
