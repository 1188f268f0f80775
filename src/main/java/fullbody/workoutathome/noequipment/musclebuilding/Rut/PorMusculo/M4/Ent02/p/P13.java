/*
 * Shows a timed countdown screen before exercise thirteen of the M4_2Activity routine. It takes
 * that exercise's details and the countdown length from static fields of M4_2Activity.
 * onCreateView sets up the controls and starts a CountDownTimer that ticks every 100 ms. On each
 * tick the timer reads the shared isPaused and isCanceled flags: it cancels itself if either is
 * set, and otherwise stores timeRemaining, which the continue button uses to start a replacement
 * timer. Finishing the countdown or pressing right swaps in M13, and pressing left swaps in M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name is the previous exercise's name, announced on going back; the rest belong to
     * the exercise that follows this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable to control whether the timer is paused
    private boolean isCanceled = false; // Variable to control whether the timer is Canceled
    private long timeRemaining = 0; // Variable to store the remaining time
    /**
     * Countdown seconds, parsed from M4_2Activity.timePause; a value of 0 would make the tick's
     * division by duration * 10 fail.
     */
    private int duration;

    public P13() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields of M4_2Activity must be set before this view is built.
        ejercicio0Name = M4_2Activity.ejercicio12;
        ejercicioName = M4_2Activity.ejercicio13;
        ejercicioDesc = M4_2Activity.desc13;
        ejercicioGif = M4_2Activity.gif13;
        ejercicioVideo = M4_2Activity.video13;

        TextView nameClase = view.findViewById(R.id.titulo);
        nameClase.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer13 icon with color_rojo_dark and sets its layout height to 100 pixels.
        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Values captured when the view is built, then sent as the DetailActCls extras titulo,
        // desc, gif and video.
        String finalMensajeinfo1 = ejercicioName;
        String finalMensajeinfo = ejercicioDesc;
        String finalMensajeinfo7 = ejercicioGif;
        String finalMensajeinfo8 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the ongoing GIF
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself, keeping
                // the last timeRemaining.
                isPaused = true; // Update the flag to indicate the timer is paused

                // Create an intent to launch another activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalMensajeinfo1);
                intent.putExtra("desc", finalMensajeinfo);
                intent.putExtra("gif", finalMensajeinfo7);
                intent.putExtra("video", finalMensajeinfo8);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duracion del Timer
        duration = Integer.parseInt(M4_2Activity.timePause);
        // The 180-degree rotation draws the bar from the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Inicializar la clase de texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 45 seconds gives 45000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer stops at its next tick; only the continue button restarts counting.
                isPaused = true; // Update the flag to indicate the timer is paused

                // With "voz" unset, the default of true enables the spoken prompt.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaSe = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaSe);
                }
            }
        });

        // Anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Update the flag to indicate the timer is paused
                // isCanceled stops the current timer on its next tick, so it no longer updates the
                // view.
                isCanceled = true; // Update the flag to indicate the timer is Canceled
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                // Goes back to M12 in content_main.
                loadFragment(new M12());
            }
        });

        // Siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Update the flag to indicate the timer is paused
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Jumps straight to M13 without waiting for the countdown.
                loadFragment(new M13());
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continueEs = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continueEs);
                }

                // Resume the GIF
                gifImageView.startAnimation();
                // Clearing the flags first keeps the new timer's first tick from cancelling it
                // immediately.
                isPaused = false; // Update the flag to indicate the timer is resumed
                isCanceled = false; // Update the flag to indicate the timer is resumed
                // Resume the ongoing timer
                long millisRemaining = timeRemaining; // Use the remaining time
                // Counts down from the last stored timeRemaining, which is 0 if no tick ever ran.
                // Its onFinish loads M13 directly, with no whistle, voice prompt or progress
                // reset.
                new CountDownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress is measured against the full duration; for example,
                            // 9000 ms left of 45 s gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel(); // Cancel the timer if paused
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle timer finish
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Timer
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            // Every 100 ms the truncated whole seconds are shown; for example, 1500 ms left
            // displays "1".
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is a percentage; for example, 22500 ms left of 45 s gives 22500 /
                    // 450 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    // After cancelling, this timer is not restarted; the continue button creates a
                    // new one instead.
                    cancel(); // Cancel the timer if paused
                }
            }

            @Override
            public void onFinish() {

                // Pito si esta activo en las configuraciones
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays only when "pito" is true, its default when unset.
                    SoundPool.playWhistle(getContext());
                }

                // Fn por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Truncated tick values can leave a small nonzero value, so the bar is emptied
                // explicitly.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // onResume is not overridden, so the countdown stays stopped after returning until the
        // continue button is pressed.
        isPaused = true; // Update the flag to indicate the timer is paused
    }

    /**
     * Swaps the given fragment into content_main; the fragment must still be attached, because
     * getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replacement takes effect when the fragment manager runs the committed transaction,
        // not during this call.
        fragmentTransaction.commit();
    }
}
