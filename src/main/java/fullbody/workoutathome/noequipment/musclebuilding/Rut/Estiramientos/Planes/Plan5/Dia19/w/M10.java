/*
 * Runs one timed stretch-exercise screen. onCreateView reads the tenth exercise's title,
 * description, GIF and video from static fields on Dia19, shows them, and at once starts a
 * countdown of Dia19.timeSerie seconds. The running countdown and the play, pause, info, left and
 * right controls all share the isPaused, isCanceled and timeRemaining fields. Any tick that sees
 * either flag set cancels its own timer, and play starts a fresh timer from the saved
 * timeRemaining. When a timer runs out, onCountdownFinish whistles, speaks the next exercise's
 * name and swaps in P11, the same fragment the right button loads.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P11;

public class M10 extends Fragment {
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Series length in seconds, parsed from Dia19.timeSerie. It sizes the first timer (duration *
     * 1000 ms) and is also the divisor base for the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Stays null until onCreateView creates it. The click handlers and onCountdownFinish all speak
     * through it, so none of them may run before that point.
     */
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Set by pause, info, left, right and onPause; only the play button clears it. While it is
     * true, ticks neither update the views nor save time; they cancel their timer instead.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused only when leaving through left or right. The play button
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick. Play uses it as the length of the timer
     * it starts.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 10 is this screen's exercise. ejercicioNext comes from slot 11, so the spoken
        // hand-off names the exercise that follows.
        ejercicio = Dia19.ejercicio10;
        desc = Dia19.desc10;
        gif = Dia19.gif10;
        video = Dia19.video10;
        ejercicioNext= Dia19.ejercicio11;

        TextView tGuia = view.findViewById(R.id.titulo);
        tGuia.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener, holding the values read above when the view
        // was created.
        String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView ej = view.findViewById(R.id.ejer10);
        ej.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        // Sets the icon's height to 100 pixels, not dp, by writing into its existing LayoutParams.
        params.height = 100;

        LinearLayout lInfo = view.findViewById(R.id.info);
        lInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Info stops the GIF and pauses the countdown before opening DetailActCls, passing
                // the four values under the keys titulo, desc, gif and video.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Snapshot of the resume point, which shadows the field. After a pause at 12 400
                // ms, play starts a new 12 400 ms timer.
                long timeRemaining = M10.this.timeRemaining;

                // Ticks are requested every 100 ms, so the text and the bar refresh several times
                // per displayed second.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                        // With duration 30 the divisor is 300: 30 000 ms left gives progress 100
                        // and 15 000 ms gives 50. The label shows whole seconds rounded down, so
                        // 14 999 ms reads 14.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Updating progress bar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Update the time remaining
                        M10.this.timeRemaining = millisUntilFinished;
                        }else {
                            // The timer stops itself from inside the tick, so a pause takes effect
                            // at the next tick. timeRemaining keeps the last unpaused value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues stay on unless the voz preference is stored as false. Here the spoken
                // line is R.string.sn_weiter.
                if(sharedPref.getBoolean("voz", true)) {
                    String repTimes = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(repTimes);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String repTimes = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(repTimes);
                }
                // Pause sets only isPaused and leaves isCanceled false. The running timer ends at
                // its next tick, and the saved time becomes the resume point.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised before the fragment swap, so the old timer cancels at its
                // next tick instead of firing onCountdownFinish.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String repTimes = getResources().getString(R.string.pausa);
                    // The name is appended to the pausa text with no separator. Left speaks this
                    // screen's own exercise even though it loads P10.
                    repTimes = repTimes + ejercicio;
                    ttsManager.initQueue(repTimes);
                }
                loadFragment(new P10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String repTimes = getResources().getString(R.string.pausa);
                    repTimes = repTimes + ejercicioNext;
                    ttsManager.initQueue(repTimes);
                }
                loadFragment(new P11());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite end, so the draining
        // progress shrinks from that side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created before the first timer starts and before the view is returned, so onFinish and
        // every click find it ready.
        ttsManager.init(getContext());



        // The product is computed in int and then widened. For example, 45 becomes 45 000 ms.
        long timeRemaining = duration * 1000;

        // This first timer starts as soon as the view is built, without waiting for play.
        new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Updating progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    M10.this.timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the animation when the fragment becomes active
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment is stopped
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Setting the flag also halts the countdown at its next tick. onStart restarts only the
        // GIF, so the timer stays stopped until play is pressed.
        isPaused = true;
    }

    /**
     * Called by whichever timer reaches its end. It empties the bar, then plays the whistle unless
     * the pito preference is false, announces ejercicioNext, and moves on to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String repTimes = getResources().getString(R.string.pausa);
            repTimes = repTimes + ejercicioNext;
            ttsManager.initQueue(repTimes);
        }
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached.
        // commit() schedules the replacement of whatever sits in content_main rather than running
        // it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
