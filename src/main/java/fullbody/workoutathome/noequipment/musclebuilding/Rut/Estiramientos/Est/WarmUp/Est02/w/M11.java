/*
 * Drives the eleventh timed exercise of a warm-up sequence. It reads the title, description, GIF
 * and video from WaEnt02, shows the GIF, and counts down WaEnt02.timeSerie seconds before it hands
 * over to P12. Control flows through shared fields: buttons and onPause raise isPaused or
 * isCanceled, and the running CountDownTimer checks them each tick and cancels itself. A tick also
 * records timeRemaining, which continuar uses to start a fresh timer. Each exit, whether by button
 * or at zero, replaces this fragment in content_main via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P12;

public class M11 extends Fragment {
    /**
     * Title of this exercise, also spoken by the left button before it reloads P11.
     */
    String ejercicio;
    /**
     * Title of the following exercise, announced when the screen moves to P12.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause, info, onPause and both navigation buttons set this; the timer notices it on the next
     * 100 ms tick and cancels, so stopping is not immediate.
     */
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Raised alongside isPaused on navigation and cleared only by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; continuar starts its new timer with this length, so
     * at most one tick interval is lost per pause.
     */
    private long timeRemaining = 0; // Keep track of the time remaining
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read from WaEnt02 statics that must already be set; index 11 for this
        // screen and 12 for the next fix its position in the sequence.
        ejercicio = WaEnt02.ejercicio11;
        desc =  WaEnt02.desc11;
        gif = WaEnt02.gif11;
        video = WaEnt02.video11;
        ejercicioNext = WaEnt02.ejercicio12;

        TextView tit = (TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF utilizando Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Initialize data as final variables to ensure they're accessible in nested classes
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView tool = (ImageView) view.findViewById(R.id.ejer11);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are raw pixels, so the icon is 100 px regardless of density.
        tool.getLayoutParams().height = 100;

        LinearLayout introClickable = (LinearLayout) view.findViewById(R.id.info);
        introClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen freezes the GIF and the countdown; on return the timer stays
                // stopped until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true; // Pause the timer
                Intent toIntro = new Intent(getContext(), DetailActCls.class);
                toIntro.putExtra("titulo", titulo);
                toIntro.putExtra("desc", descripcion);
                toIntro.putExtra("gif", gifUrl);
                toIntro.putExtra("video", videoUrl);
                startActivity(toIntro);
            }
        });

        // Default preferences supply the switches used below: "voz" for spoken cues and "pito" for
        // the whistle, both treated as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold whole seconds as plain digits; otherwise Integer.parseInt throws
        // NumberFormatException and onCreateView fails.
        duration = Integer.parseInt(WaEnt02.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Resume the timer
                isCanceled = false; // Reset the canceled flag

                // Resume the timer with the remaining time
                long resumeTime = timeRemaining;
                // The earlier timer cancelled itself, so a new one is created for the time left,
                // e.g. 8,400 ms if the last tick before pausing reported 8.4 s.
                new CountDownTimer(resumeTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Check if paused or canceled
                        if (isPaused || isCanceled) {
                            cancel(); // Stop the timer
                            return; // Skip the rest of the onTick method
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Update the remaining time
                    }

                    public void onFinish() {
                        onCountdownFinish(); // Handle the finish event
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String instrucciones = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(instrucciones);
                }
            }
        });



        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String instrucciones = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(instrucciones);
                }
                isPaused = true; // Pause the timer
            }
        });

        ImageView siguiente = (ImageView) view.findViewById(R.id.left);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the flag to pause the timer and indicate it is canceled
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.pausa);
                    String part2 = ejercicio;
                    ttsManager.initQueue(part1 + part2);
                }
                // Go back to the pause screen of this exercise
                loadFragment(new P11());
            }
        });

        ImageView retroceder = (ImageView) view.findViewById(R.id.right);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the flag to pause the timer and indicate it is canceled
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.pausa);
                    // This button names the next exercise, as onCountdownFinish does, while the
                    // left button repeats the current one.
                    String part2 = ejercicioNext;
                    ttsManager.initQueue(part1 + part2);
                }
                // Load the next fragment
                loadFragment(new P12());
            }
        });


        // Timer cuenta regresiva
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it fills from the other end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialize the TTS engine
        ttsManager = new TTSManager();
        // Listeners reference ttsManager only when clicked, which happens after this line has run.
        ttsManager.init(getContext());

        // Seconds are turned into milliseconds for the timer, e.g. 45 s becomes 45,000 ms with a
        // tick every 100 ms.
        long initialTime = duration * 1000;

        // No reference to this initial timer is kept; only the flags checked in onTick can stop
        // it.
        new CountDownTimer(initialTime, 100) {
            public void onTick(long millisUntilFinished) {
                // Check if paused or canceled
                if (isPaused || isCanceled) {
                    cancel(); // Stop the timer
                    return; // Skip the rest of the onTick method
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Progress is the percentage of time still left: with duration 45, 45,000 / 450 =
                // 100 at the start and 9,000 / 450 = 20 with nine seconds left, so a bar with
                // maximum 100 drains toward zero.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Update the remaining time
            }

            public void onFinish() {
                onCountdownFinish(); // Handle the finish event
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even while the countdown stays
        // paused.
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
        // Backgrounding halts the countdown at its next tick; resuming needs an explicit continuar
        // press.
        isPaused = true; // Pause the timer
    }

    private void onCountdownFinish() {
        // onFinish provides no remaining time, so the bar is emptied explicitly here.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            final Context context = getContext();
            SoundPool.playWhistle(context);
        }
        if (sharedPref.getBoolean("voz", true)) {
            String part1 = getResources().getString(R.string.pausa);
            String part2 = ejercicioNext;
            ttsManager.initQueue(part1 + part2);
        }
        // Running out of time leads to P12, the same destination as the right button.
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run only while
        // attached; commit queues the swap rather than performing it at once.
        FragmentManager fragmentManager =  getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
