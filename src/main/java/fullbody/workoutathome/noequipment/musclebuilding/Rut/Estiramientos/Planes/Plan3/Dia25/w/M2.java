/*
 * Runs one timed exercise screen. It fills the shared exercise layout from the Dia25 static fields
 * ending in 02, plays the GIF, and counts down Dia25.timeSerie seconds, updating a text timer and
 * a progress bar. Pause, info, onPause and the back and forward buttons set shared flags that the
 * running timer checks on every tick, so the timer cancels itself. Continue then starts a fresh
 * timer from the milliseconds last saved. Back replaces the screen with P2. Forward replaces it
 * with P3. When time runs out, onCountdownFinish whistles and speaks according to the "pito" and
 * "voz" preferences, then replaces the screen with P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p.P3;

/**
 * Most state is kept in fields because the click listeners and timers built in onCreateView read
 * and write it long after that method returns.
 */
public class M2 extends Fragment {

    /**
     * ejercicio is spoken after the pausa string when going back, and ejercicioNext when going
     * forward or when time runs out.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from Dia25.timeSerie. The tick code divides by duration *
     * 10, so the value must be non-zero.
     */
    private int duration;
    /**
     * Set by pause, info and onPause, and by back and forward. A running timer checks it on each
     * tick and cancels itself, so a pause takes effect on the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons and cleared by continue. It stops a timer in the
     * same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear. Continue builds its
     * new timer from this value, so a pause before any tick has run leaves it at 0.
     */
    private long timeRemaining = 0;


    public M2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are copied from static fields once, when the view is built, so later
        // changes to Dia25 are not seen by this screen.
        ejercicio=Dia25.ejercicio02;
        desc=Dia25.desc02;
        gif=Dia25.gif02;
        video=Dia25.video02;
        ejercicioNext=Dia25.ejercicio03;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener below can capture them.
        final String titu= ejercicio;
        final String des= desc;
        final String gifVid= gif;
        final String videoVid= video;



        ImageView tool = view.findViewById(R.id.ejer2);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // Edits the params object the icon already holds; the height is in pixels and takes effect
        // when the view is first laid out.
        params.height = 100;

        final LinearLayout descon =(LinearLayout) view.findViewById(R.id.info);
        descon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both the GIF and the timer. Nothing restarts
                // the timer on return, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc",des);
                i.putExtra("gif",gifVid);
                i.putExtra("video",videoVid);

                startActivity(i);
            }
        });

        // "voz" and "pito" are both read with a default of true, so speech and the whistle stay on
        // until they are stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timeSerie is not a whole number, before any
        // timer is built.
        duration = Integer.parseInt(Dia25.timeSerie); // timer duration in seconds

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer instead of resuming the old one, which already
                // cancelled itself when a flag was set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restart the timer from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled ) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage. With duration 30 the divisor is 300,
                            // so 30000 ms left gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true) ) {
                    final String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag stops the timer. It cancels on its next tick, and timeRemaining
                // keeps the value from the tick before.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true) ) {
                    final String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer cancels itself on its next tick rather
                // than keep updating this replaced screen.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true) ) {
                    final String pausa = getResources().getString(R.string.pausa);

                    // The spoken text is the pausa string joined directly to the current exercise
                    // name, with no separator added.
                    ttsManager.initQueue(pausa+ ejercicio);
                }
                Fragment loadFragment = new P2();
                loadFragment(loadFragment);
            }
        });

        ImageView sig = (ImageView) view.findViewById(R.id.right);
        sig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true) ) {
                    final String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa+ ejercicioNext);
                }
                // Apart from skipping the whistle, forward does the same as onCountdownFinish: it
                // speaks the next name and opens P3.
                Fragment loadFragment = new P3();
                loadFragment(loadFragment);
            }
        });

        // These must be assigned before timer.start() below, because onTick writes to both. The
        // listeners above only run on later clicks.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned half a turn so that it drains from its opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The listeners above read ttsManager only when clicked, so creating it after they are
        // attached still works.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Create a Timer object and set the duration to the desired value in milliseconds
        // the countdown interval in milliseconds

        // convert seconds to milliseconds
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100)
        {
            // This method will be called every interval until the timer finishes
            public void onTick(long millisUntilFinished) {
                // The first timer runs for duration * 1000 ms with a 100 ms interval. The text
                // shows whole seconds by integer division, so 29950 ms left shows 29.
                if (!isPaused && !isCanceled ) {
                    // Update the text view with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar with the remaining progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick ends this timer, and timeRemaining keeps the
                    // last saved value for continue.
                    cancel();
                }
            }
            // This method will be called when the timer finishes
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A timer stopped through onPause stays stopped until continue
        // is pressed.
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
        // Whenever the fragment pauses, the flag stops the countdown on its next tick.
        isPaused = true;
    }


    /**
     * Runs only when a timer reaches zero without having been cancelled, and ends this screen by
     * replacing it with P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true) ) {
            final Context context = getContext();
            SoundPool.playWhistle(context);
        }

        if(sharedPref.getBoolean("voz", true) ) {
            final String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa+ ejercicioNext);
        }

        Fragment loadFragment = new P3();
        loadFragment(loadFragment);
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached when this runs,
        // including when it runs from onFinish.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Whatever fills content_main is replaced, and the transaction is not added to the back
        // stack.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
