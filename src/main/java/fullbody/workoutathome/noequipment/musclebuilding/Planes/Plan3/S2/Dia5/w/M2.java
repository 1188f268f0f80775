/*
 * Runs one timed exercise. It reads slot 03 of the static Dia05ActTime fields (name, description,
 * GIF, video) plus the slot 04 name, shows them, and counts down Dia05ActTime.timeSerie seconds.
 * The countdown and the buttons share the isPaused, isCanceled and timeRemaining fields. Pause and
 * navigation set the flags, a running timer cancels itself on its next tick, and continue starts a
 * new timer from timeRemaining. When the countdown ends, the fragment may whistle and speak, then
 * replaces itself with P4. The left and right buttons go to P3 and P4. Sound is governed by the
 * "pito" and "voz" preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds in the set, parsed from Dia05ActTime.timeSerie. It must not be zero, because the
     * progress step divides by duration * 10.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last tick that updated the views, used as the start value
     * for continue. It stays 0 until a first tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio is spoken by the left button and ejercicioNext by the right button and by finish.
     * All of these are read once per view creation.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05ActTime.ejercicio02;
        desc = Dia05ActTime.desc02;
        gif = Dia05ActTime.gif02;
        video = Dia05ActTime.video02;
        ejercicioNext = Dia05ActTime.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These effectively final copies are captured by the info listener below, so the detail
        // screen gets the values read when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing LayoutParams before the first layout, so it
        // applies without a setLayoutParams call.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Stop the timer when exiting the fragment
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration of the set in seconds
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                boolean enabled = sharedPref.getBoolean("voz", true); // Default to true if not set
                if (enabled) {
                    String message0 = getResources().getString(R.string.sn_weiter);
                    // Add the string to the TTS queue
                    ttsManager.initQueue(message0);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean enabled = sharedPref.getBoolean("voz", true); // Default to true if not set
                if (enabled) {
                    // Get the translated string using the resource ID
                    String message1 = getResources().getString(R.string.sn_pause);
                    // Add the string to the TTS queue
                    ttsManager.initQueue(message1);
                }
                isPaused = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean enabled = sharedPref.getBoolean("voz", true); // Default to true if not set
                if (enabled) {
                    // Get the translated string using the resource ID
                    String message2 = getResources().getString(R.string.pausa);
                    // Add the string to the TTS queue
                    ttsManager.initQueue(message2 + ejercicio);
                }
                loadFragment(new P2());
            }
        });

        ImageView forw = view.findViewById(R.id.right);
        forw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean enabled = sharedPref.getBoolean("voz", true); // Default to true if not set
                if (enabled) {
                    // Get the translated string using the resource ID
                    String message3 = getResources().getString(R.string.pausa);
                    // Add the string to the TTS queue
                    ttsManager.initQueue(message3 + ejercicioNext);
                }

                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Calculate the time in milliseconds for the whole set duration
        long totalTimeMillis = (duration * 1000);
        new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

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
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Set the progress to zero when the countdown finishes
        progressBar.setProgress(0);

        // Get the user's preferences
        boolean pito = sharedPref.getBoolean("pito", true); // Default to true if not set

        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        boolean enabled = sharedPref.getBoolean("voz", true);
        if (enabled) {
            String message4 = getResources().getString(R.string.pausa);
            ttsManager.initQueue(message4 + ejercicioNext);
        }

        // Open a new fragment when the countdown finishes
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento actual con el nuevo fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
