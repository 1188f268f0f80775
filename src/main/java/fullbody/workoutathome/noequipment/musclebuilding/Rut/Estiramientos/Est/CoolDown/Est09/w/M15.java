/*
 * Runs the last timed stretch of the cool-down sequence, using CoolEnt09's fifteenth slots. It
 * counts down CoolEnt09.timeSerie seconds on a reversed progress bar and a seconds label, then
 * stops the GIF, shows and speaks the end string, whistles and replaces itself with MFinal. The
 * shared fields isPaused, isCanceled and timeRemaining let the pause, info, left-arrow and
 * lifecycle paths stop the running timer on its next tick, and let continuar restart counting from
 * the remainder. There is no following exercise, so the right arrow is hidden and only the left
 * arrow navigates, back to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.w;

import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.fragments.MFinal;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P15;

public class M15 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Filled from CoolEnt09's fifteenth slots; unlike the earlier screens there is no
     * next-exercise title, since this is the end of the sequence.
     */
    String desc,ejercicio,video,gif;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Checked on every timer tick; once true, that timer cancels itself on the next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow, the single way off this screen besides finishing.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last uncancelled tick, handed to the timer that continuar
     * creates; 0 until a tick runs.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once when the view is built, so later changes to CoolEnt09 do not affect this
        // screen.
        ejercicio=CoolEnt09.ejercicio15;
        desc=CoolEnt09.desc15;
        gif=CoolEnt09.gif15;
        video=CoolEnt09.video15;

        TextView tv=(TextView)rootView.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
/// image and info
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        ImageView image1=(ImageView)rootView.findViewById(R.id.ejer15);
        image1.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, written before the view is attached.
        image1.getLayoutParams().height = 100;

        LinearLayout info=(LinearLayout)rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown: the timer cancels on its next tick and
                // timeRemaining keeps the remainder.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws on a non-numeric timeSerie, which stops view creation.
        duration = Integer.parseInt(CoolEnt09.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Clears both flags, then starts counting again from timeRemaining in 100 ms
                // ticks.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the TextView and the ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0–100: with a 40 s series c is 400, so
                            // 40000 ms shows 100 and 10000 ms shows 25.
                            int c=duration*10;
                            int progress = (int) (millisUntilFinished / c);
                            progressBar.setProgress(progress);
                            // Not updated by a cancelling tick, so a resume begins from the last
                            // tick before the pause.
                            timeRemaining = millisUntilFinished;

                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String Next = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Next);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String Next = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Next);
                }
                // Only the flag and the animation change; counting resumes through continuar.
                isPaused = true;
            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer before the swap, so it does not go on to show
                // MFinal.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    // Speaks this exercise's own title and returns to P15.
                    String ejercicioNext2 = ejercicio;
                    ttsManager.initQueue(next + ejercicioNext2);
                }
                loadFragment(new P15());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        // GONE rather than only disabled, since the last exercise has nowhere further to go and
        // the finish path handles moving on.
        right.setVisibility(View.GONE);

        // Found before the first timer starts, because its ticks update these views.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the other side while progress falls to 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created before the first timer, whose finish speaks the end string through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Counting begins as soon as the view is built; the label truncates to whole seconds, so
        // 39900 ms shows 39.
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the TextView and the ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int c=duration*10;
                    int progress = (int) (millisUntilFinished / c);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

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
        // Resumes only the animation; a countdown halted by onPause stays halted until continuar.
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
        // isPaused halts the countdown whenever the screen loses the foreground.
        isPaused = true;
    }

    /**
     * Ends the sequence: empties the bar, shows the end string, stops the GIF, whistles if "pito"
     * is true, speaks the end string if "voz" is true, and moves to MFinal instead of another
     * exercise.
     */
    private void onCountdownFinish() {
        // Set the ProgressBar to 0 and show a message in the TextView
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String next = getResources().getString(R.string.end);
            ttsManager.initQueue(next);
        }
        loadFragment(new MFinal());

    }

    /**
     * Replaces the content of content_main; getActivity() means the fragment must be attached, and
     * the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
