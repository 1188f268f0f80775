/*
 * Drives timed exercise step 11 of Dia25: it loads that step's title, description, GIF and video
 * from static Dia25 fields and counts down Dia25.timeSerie seconds in 100 ms ticks. All timers and
 * click handlers share the isPaused and isCanceled flags: a running timer checks them on each tick
 * and cancels itself once either is set. timeRemaining records the last ticked milliseconds, so
 * continue can start a new timer from that point. A finished countdown or the right button moves
 * on to P12, and the left button goes to P11. Each move may be preceded by a whistle and spoken
 * text, depending on preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P12;

public class M11 extends Fragment {

    private TextView textView;
    /**
     * Seconds per step. It gives the first timer's length and the divisor in the progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, navigation and onPause. The next tick of any live timer then calls
     * cancel() instead of drawing.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so the old timer halts while the fragment is swapped out.
     * Continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds at the last active tick. It is 0 before any tick and becomes the
     * length of the timer that continue starts.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String video;
    String gif;

    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 11 from Dia25. Entry 12's name is kept for forward announcements.
        ejercicio = Dia25.ejercicio11;
        desc = Dia25.desc11;
        gif = Dia25.gif11;
        video = Dia25.video11;

        ejercicioNext = Dia25.ejercicio12;

        TextView txt_tit = rootView.findViewById(R.id.titulo);
        txt_tit.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The load is bound to this fragment's lifecycle through Glide.with(this).
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these locals, freezing the field values as they were when the
        // view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        int id_img = R.drawable.ic_tool_8;

        ImageView imgView;
        imgView = rootView.findViewById(R.id.ejer11);
        imgView.setImageResource(id_img);
        // The value 100 is in pixels.
        imgView.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Info halts both GIF and countdown before opening the details screen. Coming back
        // restarts only the GIF in onStart.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // A non-numeric timeSerie makes parseInt throw. For example, "40" gives a 40 s, 40000 ms
        // first timer.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The old timer has cancelled itself on a tick after the pause, so a new one is
                // built from the saved remainder.
                long timeRemainingCopy = timeRemaining;

                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar value is remaining milliseconds over duration*10 in integer
                            // math. For example, with duration 40 the divisor is 400, and 20000 ms
                            // shows 50.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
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

                if (sharedPref.getBoolean("voz", true)) {
                    String spoken = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(String.valueOf(spoken));
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String spoken = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(String.valueOf(spoken));
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are set before switching fragments so the live timer ends at its next tick
                // instead of continuing after replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String spoken = getResources().getString(R.string.pausa);
                    // The text joins the "pausa" string and the exercise name with nothing between
                    // them.
                    spoken += ejercicio;
                    ttsManager.initQueue(String.valueOf(spoken));
                }
                loadFragment(new P11());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String spoken = getResources().getString(R.string.pausa);
                    spoken += ejercicioNext;
                    ttsManager.initQueue(String.valueOf(spoken));
                }
                loadFragment(new P12());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees reverses the side it empties toward.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        // Built after the listeners that reference it. Because clicks only happen after
        // onCreateView returns, it is never null when they run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts immediately with duration * 1000 milliseconds, computed as
        // int.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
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

        return rootView;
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
        // Pausing the fragment stops the timer at its next tick. Resuming it requires the continue
        // button.
        isPaused = true;
    }

    /**
     * Runs when a countdown completes. It empties the bar, whistles when "pito" is on, announces
     * entry 12 when "voz" is on (both default true), then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String spoken = getResources().getString(R.string.pausa);
            spoken += ejercicioNext;
            ttsManager.initQueue(String.valueOf(spoken));
        }
        loadFragment(new P12());
    }

    /**
     * Puts the given fragment into content_main in place of the current one. getActivity() is used
     * without a null check, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
