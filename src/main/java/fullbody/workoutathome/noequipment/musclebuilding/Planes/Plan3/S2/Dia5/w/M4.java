/*
 * Shows one timed exercise from Dia05ActTime slot 04 and announces the slot 05 name as the next
 * one. A countdown of timeSerie seconds drives a text timer and a progress bar. Pause, info and
 * navigation stop it through the shared isPaused and isCanceled flags, and continue restarts it
 * from timeRemaining. At the end the fragment optionally whistles and speaks, then replaces itself
 * with P5. The left and right buttons go to P4 and P5, and the "voz" and "pito" preferences
 * default to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * The set length in seconds. It must be nonzero, since every tick divides by duration * 10.
     */
    private int duration;
    /**
     * Both flags are only checked inside onTick. Setting either one stops a timer at its next
     * tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, and the start value for continue. It is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The slot 04 statics are copied once per view creation. Later changes to Dia05ActTime
        // show only after the view is rebuilt.
        ejercicio = Dia05ActTime.ejercicio04;
        desc = Dia05ActTime.desc04;
        gif = Dia05ActTime.gif04;
        video = Dia05ActTime.video04;
        ejercicioNext = Dia05ActTime.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these copies, so it forwards the values read when the view
        // was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // This changes the LayoutParams object the view already holds, before layout, so the
        // 100-pixel height takes effect on the first pass.
        params.height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Stop the timer when exiting the fragment
                gifImageView.stopAnimation();
                // The countdown halts while the detail activity is shown. Only the continue button
                // clears isPaused afterwards.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // This is only read inside handlers, which run after onCreateView returns.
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

                // A new timer starts from timeRemaining. The previous one is not cancelled here
                // and ends only through its own flag check.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value is the remaining share of the set in percent. With
                            // duration 60 the divisor is 600: 60000 ms gives 100, 30000 gives 50,
                            // and 599 gives 0.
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

                // The spoken resume cue depends on "voz", which defaults to true. The timer starts
                // either way.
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
                // The flag is raised after the optional cue. timeRemaining keeps the last tick's
                // value, so continue picks up from there.
                isPaused = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel itself at its next tick before
                // the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                boolean enabled = sharedPref.getBoolean("voz", true); // Default to true if not set
                if (enabled) {
                    // Get the translated string using the resource ID
                    String message2 = getResources().getString(R.string.pausa);
                    // Add the string to the TTS queue
                    ttsManager.initQueue(message2 + ejercicio);
                }

                loadFragment(new P4());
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

                // Goes to P5, the same destination the countdown reaches when it ends.
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotated bar empties from the mirrored side as the progress drops from 100.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // This is created after the listeners are registered. They use it only on click, after
        // onCreateView has finished.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Calculate the time in milliseconds for the whole set duration
        long totalTimeMillis = (duration * 1000);
        // The first countdown starts at view creation. It needs progressBar and textView, which
        // are assigned just above.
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
        // Restarts only the GIF animation whenever the fragment becomes visible. The countdown is
        // not restarted here.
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
        // Stops the countdown at its next tick. Returning to the fragment does not clear the flag,
        // so continue must be pressed.
        isPaused = true;
    }

    /**
     * Zeroes the bar, which the last tick can leave slightly above 0. Then it plays the whistle if
     * "pito" allows, speaks the next exercise if "voz" allows, and loads P5.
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
        loadFragment(new P5());
    }

    /**
     * Swaps the R.id.content_main container's content without a back-stack entry. It relies on
     * getActivity() being non-null when called.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento actual con el nuevo fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
