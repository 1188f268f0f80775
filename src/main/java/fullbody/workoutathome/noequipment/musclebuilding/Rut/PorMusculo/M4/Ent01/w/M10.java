/*
 * Runs one timed exercise step, showing the tenth exercise's title and GIF, which it reads from
 * static fields of M4_1Activity. It counts down the series time and mirrors the time left in a
 * seconds label and a progress bar. Pause, info, navigation and onPause all stop the countdown the
 * same way: they set the shared isPaused or isCanceled flags, and the running timer cancels itself
 * on its next tick. The last remaining time is kept, so the continue button can start a fresh
 * countdown from that point. When time runs out, or the user steps back or forward, the fragment
 * may give a sound or voice cue and then replaces itself in the activity's content container with
 * P10 or P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P11;

public class M10 extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in whole seconds. The tick handlers divide by ten times this value, so a zero
     * here would throw ArithmeticException on the first tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Every tick checks both flags, and either one being true makes the active countdown cancel
     * itself. Setting them is the only way the other paths stop the timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last unpaused tick. The continue button restarts from this
     * value, which is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are read from the activity's static fields each time the view is built.
        // ejercicioNext is used only in the spoken cue for the step forward.
        ejercicio=M4_1Activity.ejercicio10;
        desc=M4_1Activity.desc10;
        gif=M4_1Activity.gif10;
        video=M4_1Activity.video10;
        ejercicioNext=M4_1Activity.ejercicio11;


        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Obtener la referencia al GifImageView y cargar el gif con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These snapshots of the exercise data are what the info listener sends to the detail
        // screen.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;


        ImageView exercicioImage = view.findViewById(R.id.ejer10);
        exercicioImage.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, not dp.
        exercicioImage.getLayoutParams().height = 100;


        LinearLayout click=view.findViewById(R.id.info);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. On return, onStart restarts only
                // the GIF, so the timer stays stopped until continue is pressed.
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



        // Obtener la referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The string must be decimal integer text, or parseInt throws NumberFormatException. For
        // example, "30" gives 30 seconds.
        duration = Integer.parseInt(M4_1Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume from the remaining time, updating every 100ms
                long timeRemaining2 = timeRemaining;
                // This starts a new timer rather than reviving the cancelled one. It begins from
                // the last recorded remaining time.
                new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Here duration is the int field in seconds, because the local long
                            // declared later in onCreateView is out of scope inside this listener.
                            // For example, a 30 s series with 12000 ms left gives 12000 / 300 =
                            // 40.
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
                }.start();

                // The voice preference counts as on when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);

                }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The countdown is not stopped here directly. It cancels at its next tick, about
                // 100 ms later, and timeRemaining keeps its last value.
                isPaused = true;
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so this fragment's countdown
                // cancels itself on its next tick instead of running on to onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    // The pause text is joined to the current exercise name with no separator.
                    ttsManager.initQueue(sn_pause+ejercicio);
                }
                loadFragment(new P10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_pause+ejercicioNext);
                }
                loadFragment(new P11());
            }
        });

        // Obtener la referencia al ProgressBar en la vista
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar mirrored, so it empties toward the opposite end.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);

        // The TTS manager is created after the listeners that use it are registered. Clicks only
        // arrive after onCreateView returns, so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This local shadows the seconds field for the rest of the method. For example, 30 becomes
        // 30000.
        long duration = this.duration * 1000; // convert to milliseconds


        // The countdown starts as soon as the view is built, not in onStart.
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2999 ms shows as "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // M10.this is needed because a plain duration here would be the local
                    // millisecond value, which would make progress 1000 times too small.
                    int progress = (int) (millisUntilFinished / (M10.this.duration * 10));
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
        // Marking the fragment as paused makes the countdown stop at its next tick while the
        // fragment is not in the foreground.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Progress is cleared because the last tick may have left a value above zero.
        progressBar.setProgress(0);
        // The whistle preference counts as on when it has never been saved.
        if (sharedPref.getBoolean("pito", true)) {
            // Play audio signal using SoundPool
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa+ejercicioNext);
        }

        // Replace current fragment with the next fragment
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached. commit() only
        // schedules the replacement; it does not perform it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
