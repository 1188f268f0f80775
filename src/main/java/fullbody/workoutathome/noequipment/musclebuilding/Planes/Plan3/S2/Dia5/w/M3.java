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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05ActTime.ejercicio03;
        desc = Dia05ActTime.desc03;
        gif = Dia05ActTime.gif03;
        video = Dia05ActTime.video03;
        ejercicioNext = Dia05ActTime.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;


        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Stop the timer when exiting the fragment
                gifImageView.stopAnimation();
                // The countdown stops while the detail screen is open. Nothing in this class
                // clears isPaused on return, so the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // The handlers that read sharedPref only fire after onCreateView returns, so setting it
        // here is early enough.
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

                // The earlier timer isn't cancelled directly; it stops only when its own onTick
                // sees a flag. Both timers divide by the full duration, so the bar resumes at the
                // same percentage.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value is the percentage of the set still left. With duration 20
                            // the divisor is 200: 20000 ms gives 100, 5000 gives 25, and 150 gives
                            // 0.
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

                // This announcement plays only when "voz" is true or missing. Without it the timer
                // still restarts silently.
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
                    String message1 = getResources().getString(R.string.sn_pause);
                    // Add the string to the TTS queue
                    ttsManager.initQueue(message1);
                }
                // The flag is set after the spoken cue. The timer stops at its next tick, and
                // timeRemaining keeps that tick's value for continue.
                isPaused = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replacement so the running timer cancels itself
                // at its next tick.
                isPaused = true;
                isCanceled = true;

                boolean enabled = sharedPref.getBoolean("voz", true); // Default to true if not set
                if (enabled) {
                    // Get the translated string using the resource ID
                    String message2 = getResources().getString(R.string.pausa);
                    // Add the string to the TTS queue
                    ttsManager.initQueue(message2 + ejercicio);
                }

                loadFragment(new P3());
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

                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so it shrinks from the other end as the progress falls
        // from 100 toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // The listeners above use ttsManager only when clicked, which happens after this
        // assignment.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Calculate the time in milliseconds for the whole set duration
        long totalTimeMillis = (duration * 1000);
        // Starts as soon as the view is built. progressBar and textView are assigned before this
        // because every tick writes to them.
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
        // Runs each time the fragment becomes visible and restarts only the GIF, not the
        // countdown.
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
        // The running timer cancels itself at its next tick. The set stays stopped until continue
        // is pressed.
        isPaused = true;
    }

    /**
     * Both timers reach this path. The final tick can leave a small value on the bar, so it is
     * zeroed before the whistle, the voice cue and the move to P4.
     */
    private void onCountdownFinish() {
        // Set the progress to zero when the countdown finishes
        progressBar.setProgress(0);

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
        loadFragment(new P4());
    }

    /**
     * Replaces whatever is in R.id.content_main without adding to the back stack, so Back does not
     * return to this fragment. It needs an attached activity, because getActivity() is
     * dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento actual con el nuevo fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
