/*
 * Runs one timed exercise step: onCreateView copies the current exercise's values (the 02 fields)
 * and the next name (ejercicio03) from WaEnt07, shows the title and GIF, and starts a countdown of
 * WaEnt07.timeSerie seconds at once. The buttons, the lifecycle callbacks and every countdown
 * share isPaused and isCanceled; a countdown cancels itself on the first tick that sees either
 * set, leaving timeRemaining for continuar to resume from. The left arrow leads to P2, while the
 * right arrow and the end of the countdown lead to P3, each after an optional spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P3;

public class M2 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Step length in seconds from Integer.parseInt(WaEnt07.timeSerie), which throws
     * NumberFormatException on non-integer text; "30" gives a 30000 ms countdown.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continuar; isCanceled, set
     * only by the arrows, has the same effect on a running countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar's countdown starts from it, and it
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Get exercise values
        ejercicio = WaEnt07.ejercicio02;
        desc = WaEnt07.desc02;
        gif = WaEnt07.gif02;
        video = WaEnt07.video02;
        ejercicioNext = WaEnt07.ejercicio03;

        //Set title
        TextView titleEj = view.findViewById(R.id.titulo);
        titleEj.setText(ejercicio);

        //Set image
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Pass values to DetailActCls
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tool = view.findViewById(R.id.ejer2);
        tool.setImageResource(R.drawable.ic_tool_8);
        //size of list items
        int newHeight = 100;
        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // LayoutParams.height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        layoutParams.height = newHeight;

        // Go to DetailActCls
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Halts the GIF and sets isPaused so the countdown cancels itself on its next
                // tick; nothing resumes it on return except continuar.
                gifImageView.stopAnimation();
                isPaused=true; //pause countdown
                // Extras are keyed "titulo", "desc", "gif" and "video" and carry the final local
                // copies made above.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // start your next activity
                startActivity(intent);
            }
        });

        //Preferences for voice and whistle
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Duration
        duration = Integer.parseInt(WaEnt07.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Because a paused countdown cancels itself, resuming builds a new one starting at
                // timeRemaining, with the same tick and finish logic as the first.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of the step still left. With duration 30: 30000 ms gives
                            // 30000 / 300 = 100, 15000 ms gives 50, and 2999 ms gives 9 through
                            // integer division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Each "voz" and "pito" lookup uses a default of true, so a cue plays until its
                // preference is stored as false.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // ON LEFT TAP pause and load the previous pause fragment
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes this screen's countdown stop on its next tick
                // instead of running on after the replacement fragment is shown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String textb = getResources().getString(R.string.pausa);
                    String nombre = ejercicio;
                    // Queues the pausa string joined directly to the current exercise's name, then
                    // goes back to P2; the right arrow announces ejercicioNext instead.
                    ttsManager.initQueue(textb+nombre);
                }
                loadFragment(new P2());
            }
        });

        // ON RIGHT TAP pause and load the next pause fragment
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String textb = getResources().getString(R.string.pausa);
                    String nombre = ejercicioNext;
                    ttsManager.initQueue(textb+nombre);
                }
                loadFragment(new P3());

            }
        });


        //TEMP PROGRESS
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the direction in which the bar fills.
        progressBar.setRotation(180f);

        //TEMP TEXT
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Starts counting as soon as the view is built; textView and progressBar are found above
        // because onTick writes to them. With duration 30 the timer text shows 30000 / 1000 = 30
        // and drops in whole seconds.
        countDownTimer.start();

        return view;

}

    @Override
    public void onStart() {
        super.onStart();
        // show the GIF
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // hide the GIF
        gifImageView.stopAnimation();
    }
    /**
     * Runs whenever the fragment leaves the foreground, including when DetailActCls opens; the
     * countdown then cancels itself on its next tick, with no spoken cue, and stays stopped until
     * continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        // hide the GIF
        gifImageView.stopAnimation();
        // pause the countdown timer
        isPaused = true;
    }

    /**
     * Called from either countdown's onFinish: zeroes the bar, since the last tick can leave it
     * above 0, plays the whistle and queues the next exercise's name as the preferences allow,
     * then moves on to P3 like the right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String textb = getResources().getString(R.string.pausa);
            String nombre = ejercicioNext;
            ttsManager.initQueue(textb+nombre);
        }
        loadFragment(new P3());

    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity with the given fragment,
     * without adding to the back stack; getActivity() must be non-null, so this only works while
     * the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
