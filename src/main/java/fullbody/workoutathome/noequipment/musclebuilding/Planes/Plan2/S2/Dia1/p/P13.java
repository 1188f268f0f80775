/*
 * Runs the rest countdown shown before the thirteenth exercise of this workout day. The exercise
 * names, description, GIF and video come from static fields on Dia01ActTime, and when timePause
 * seconds run out the fragment replaces itself with M13. The button handlers communicate with the
 * timers through isPaused, isCanceled and timeRemaining. A handler that sets either flag causes
 * the active timer to cancel on its next tick, and Continue launches a new timer from the
 * milliseconds last recorded. Spoken prompts follow the "voz" preference and the whistle follows
 * "pito", each defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {
    /**
     * Holds the earlier exercise name, which is spoken when the user goes back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * While either flag is true, each running timer cancels itself on its next tick; Continue
     * resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every running tick, so it holds the milliseconds left when the countdown was
     * stopped.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read once, when the view is created, so Dia01ActTime must already hold
        // them when this fragment appears.
        ejercicio0Name = Dia01ActTime.ejercicio12;
        ejercicioName = Dia01ActTime.ejercicio13;
        ejercicioDesc = Dia01ActTime.desc13;
        ejercicioGif = Dia01ActTime.gif13;
        ejercicioVideo = Dia01ActTime.video13;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ImageView ejerIcon = view.findViewById(R.id.ejer13);
        ejerIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        int width = 100;
        // The layout param height is in pixels; it is set before layout, so the icon is drawn 100
        // px high.
        ejerIcon.getLayoutParams().height = width;

        // LLamada al video del ejercicio
        LinearLayout linear = view.findViewById(R.id.info);
        // Copies of the fields captured by the listener that opens the detail screen.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the user returns from the detail screen until
                // Continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String af = Dia01ActTime.timePause;
        // The pause length is parsed as whole seconds; text that is not a number throws
        // NumberFormatException here.
        duration = Integer.parseInt(af);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the falling progress value empty the bar from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds are turned into milliseconds for the timer; 45 seconds becomes 45000.
        long limitCount = duration * 1000;

        // Botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // An unset "voz" preference counts as enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Botón lleva al fragment ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, the countdown stops on its next tick and never reaches the
                // onFinish that would load M13.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerVoz = ejercicio0Name;
                    ttsManager.initQueue(ejerVoz);
                }
                loadFragment(new M12());
            }
        });

        // Botón lleva al fragment siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping announces the exercise about to start and goes to M13, the same target
                // the countdown uses.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerVoz = ejercicioName;
                    ttsManager.initQueue(ejerVoz);
                }
                loadFragment(new M13());
            }
        });

        // Botón Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Método para reanudar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer cancelled itself after the pause, so this timer starts from the
                // stored remainder instead of the full duration.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. With duration 20, 10000 ms gives
                            // 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On this resumed path the screen moves on without the whistle or voice
                        // prompt.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown begins right after the view is built, ticking every 100 ms.
        new CountDownTimer(limitCount, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the seconds shown, so 900 ms displays as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled, this timer no longer updates timeRemaining or the progress
                    // bar.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when "pito" is on or has not been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerVoz = ejercicioName;
                    ttsManager.initQueue(ejerVoz);
                }
                // The bar is emptied explicitly because the last tick may leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the view brings back the animation, but the timer stays stopped until
        // Continue is pressed.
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
        // Pausing the fragment stops the countdown through the shared flag, which the next tick
        // checks.
        isPaused = true; // Detener el temporizador al pausar la actividad
    }


    public void loadFragment(Fragment fragment) {
        // Replacing the content of content_main without a back stack entry means Back does not
        // bring this rest screen back.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
