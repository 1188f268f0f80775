/*
 * Runs one timed step of the Dia15 routine for exercise 13. onCreateView copies the exercise's
 * title, description, GIF and video, plus exercise 14's name, from static fields of Dia15. It
 * shows the title and GIF and starts a countdown of Dia15.timeSerie seconds that drives the timer
 * text and progress bar. Every CountDownTimer created here shares isPaused, isCanceled and
 * timeRemaining: pausing only sets a flag, the running timer stops itself on its next tick, and
 * the continue button starts a new timer from the saved remaining time. When a countdown ends,
 * onCountdownFinish optionally whistles and speaks, then replaces this fragment with P14; the
 * arrows jump straight to P13 or P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P14;

public class M13 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of exercise 14, spoken after the pause text when this step ends or the right arrow is
     * tapped.
     */
    String ejercicioNext;
    /**
     * Created near the end of onCreateView, before the first countdown starts, so timer callbacks
     * can queue speech through it.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Step length in seconds, parsed from Dia15.timeSerie; also the base of the progress
     * percentage.
     */
    private int duration;
    /**
     * Checked by every timer on each tick: while true, the tick stops its timer instead of
     * updating the UI. Pause, info, onPause and both arrows set it; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows so a timer still running when this fragment is replaced stops on its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue starts its new timer from this value.
     */
    private long timeRemaining = 0;

    public M13() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static fields of Dia15: index 13 for this step, 14 for the following one.
        ejercicio = Dia15.ejercicio13;
        desc =Dia15.desc13;
        gif = Dia15.gif13;
        video = Dia15.video13;
        ejercicioNext = Dia15.ejercicio14;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final copies captured by the info listener; they hold the values read above.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;
        // LayoutParams height is in pixels, so the ejer13 icon is fixed at 100 px.
        ImageView ejer = view.findViewById(R.id.ejer13);
        // Cambiar la imagen
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Cambiar el alto de la imagen
        ejer.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // detener la rutina mientras ve el detalle
                gifImageView.stopAnimation();
                // Freezes the countdown while the detail screen is open; it resumes only through
                // the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // pasar datos a la activity
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per step; a non-integer timeSerie throws NumberFormatException here.
        duration = Integer.parseInt(Dia15.timeSerie);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because a paused timer cancels itself rather than waiting.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration still left, millis / (duration*1000) *
                            // 100. Example: duration 30 gives divisor 300, so 15000 ms left shows
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only on unpaused ticks, so a resume starts where the display
                            // stopped.
                            timeRemaining = millisUntilFinished;
                        }else{
                            // The timer stops itself here on the first tick after either flag is
                            // set.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts stay on when the voz preference has never been saved.
                if(sharedPref.getBoolean("voz",true)){
                    String pausemsg= ""+getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausemsg);
                }
            }
        });
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String pausemsg= ""+getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausemsg);
                }
                // Only the flag is set; the running timer sees it within 100 ms and stops, leaving
                // timeRemaining at the last shown value.
                isPaused = true;

            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the still-running timer on its next tick, so it does not keep driving this
                // screen after the swap to P13.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausemsg = "" + getResources().getString(R.string.pausa);
                    // The left arrow announces this step's own exercise name, not the previous
                    // one.
                    String next = "" + ejercicio;
                    ttsManager.initQueue(pausemsg + next);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausemsg = "" + getResources().getString(R.string.pausa);
                    String next = "" + ejercicioNext;
                    ttsManager.initQueue(pausemsg + next);
                }
                // Same target as a finished countdown.
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });
         //progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is drawn mirrored, so the fill shrinks toward the other side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180); // rotar progressbar 180 grados
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int and then widened; a timeSerie of 30 gives 30000 ms.
        long milisegundos = duration*1000;
        // The first countdown starts as soon as the view is built, without waiting for continue.
        new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // tapped.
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
        // Leaving the screen pauses the countdown through the shared flag, so the timer stops on
        // its next tick.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // The last tick can leave a small value, for example 400 ms left with duration 30 shows 1,
        // so the bar is cleared explicitly.
        progressBar.setProgress(0);
        // Whistle defaults to on when the pito preference is unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            String pausemsg= ""+getResources().getString(R.string.pausa);
            String next= ""+ejercicioNext;
            // Pause text followed by the next exercise's name, spoken as one queued phrase.
            ttsManager.initQueue(pausemsg+next);
        }
        Fragment fragment = new P14();
        loadFragment(fragment);
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached; the
        // replace in content_main is committed asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
