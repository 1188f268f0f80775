/*
 * Runs the routine's first exercise. It shows WEnt05's first name and GIF and counts down
 * WEnt05.timeSerie seconds on a progress bar and a number. When time runs out, or when "right" is
 * pressed, it replaces itself in content_main with StretchPauseFragmentTwo. Pause, "left", opening
 * the detail screen and onPause all set isPaused, so the running timer cancels on its next tick,
 * while timeRemaining keeps the value from the last normal tick. Pressing "continuar" then starts
 * a new timer from that value. Voice cues via TTSManager and the whistle depend on the
 * default-preference keys "voz" and "pito", both treated as true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.pause.StretchPauseFragmentTwo;

/**
 * First exercise of the routine: runs a countdown of WEnt05.timeSerie seconds, then moves on to StretchPauseFragmentTwo
 * on its own or when the user presses "right".
 */
@SuppressWarnings("all")
public class M1 extends Fragment {
    /**
     * The series length in seconds, parsed from WEnt05.timeSerie. It sets the first timer's length
     * and scales the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * These flags are shared by the button handlers and whichever timer is running. A timer checks
     * them only when it ticks, so a change takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncancelled tick. It starts at 0 and is the length used by the
     * timer that "continuar" creates.
     */
    private long timeRemaining = 0;
    String desc, gif, video, ejercicio, ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Inicializar la interfaz de usuario aquí

        ejercicio = WEnt05.ejercicio01;
        desc = WEnt05.desc01;
        gif = WEnt05.gif01;
        video = WEnt05.video01;

        ejercicioNext = WEnt05.ejercicio02;

        TextView textTitulo = view.findViewById ( R.id.titulo );
        textTitulo.setText ( ejercicio );

        gifImageView = view.findViewById ( R.id.gifImageView );
        Glide.with ( this )
                .load ( gif )
                .into ( gifImageView );

        ImageView imageView1 = view.findViewById ( R.id.ejer1 );
        imageView1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView1.getLayoutParams();
        layoutParams.height = 100;
        layoutParams.height = 100;

        LinearLayout imageView = view.findViewById(R.id.info);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. Nothing resumes it on return;
                // the user has to press "continuar".
                gifImageView.stopAnimation ();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(WEnt05.timeSerie);


        ImageView continua = view.findViewById ( R.id.continuar );
        continua.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation ();
                isPaused = false;
                isCanceled = false;
                // Each press creates a new timer starting from timeRemaining. The earlier timer
                // has already cancelled itself, or will on its next tick, once isPaused was set.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage of time left. For example, with duration
                            // 30 the divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and
                            // 299 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // ttsManager is created further down in onCreateView, before any click can reach
                // this handler.
                if (sharedPref.getBoolean("voz", true)) {
                    String local = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(local);
                }
            }
        } );

        ImageView pausa = view.findViewById ( R.id.pausa );
        pausa.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation ();
                if (sharedPref.getBoolean("voz", true)) {
                    String local = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(local);
                }
                isPaused = true;
            }
        } );

        ImageView left = view.findViewById ( R.id.left );
        left.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation ();
                if (sharedPref.getBoolean("voz", true)) {
                    String local = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(local);
                }
                isPaused = true;
            }
        } );

        ImageView right = view.findViewById ( R.id.right );
        right.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel on its next tick, so it cannot
                // call onCountdownFinish and load StretchPauseFragmentTwo a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by the next exercise's name, the same cue
                    // as a natural finish, but without the whistle.
                    String local = getResources().getString(R.string.pausa);
                    ttsManager.initQueue( local + ejercicioNext);
                }
                loadFragment(new StretchPauseFragmentTwo());
            }
        } );

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so as progress falls the filled part drains toward the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // This first timer runs for the full series, for example 30 s becomes 30000 ms with a tick
        // every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started. onStop stops it again.
        gifImageView.startAnimation ();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation ();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation ();
        // Leaving the screen pauses the countdown, and no lifecycle callback resumes it; only
        // "continuar" does.
        isPaused = true;
    }

    /**
     * Called when a countdown finishes without being cancelled: resets the bar, plays the whistle
     * and voice cues if enabled, then switches to StretchPauseFragmentTwo.
     */
    private void onCountdownFinish() {
        // This path is reached only when a timer runs to zero without seeing isPaused or
        // isCanceled on a tick.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String local = getResources().getString(R.string.pausa);
            ttsManager.initQueue(local + ejercicioNext);
        }
        loadFragment(new StretchPauseFragmentTwo());
    }

    /**
     * Performs the same replacement in the host's content_main as ActivityFrags.loadFragment,
     * through the host activity's fragment manager, again without the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
