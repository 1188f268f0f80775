/*
 * Runs the timed step for the fifteenth exercise of the day, reading its details from Dia25's
 * static fields and counting down Dia25.timeSerie seconds. The 100 ms CountDownTimer updates the
 * label and reversed progress bar and stores timeRemaining, and flags set by pause, info, left and
 * onPause make the live timer cancel itself on its next tick. Continue restarts from the stored
 * time. Unlike the earlier steps there is no next exercise: the right button is hidden, and
 * finishing shows and speaks the end text, then loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p.P15;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Length in whole seconds; also the base of the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Checked by each tick of any running timer; setting either ends that timer on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last tick; Continue uses it as the new timer's length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio=Dia25.ejercicio15;
        desc=Dia25.desc15;
        gif=Dia25.gif15;
        video=Dia25.video15;

        TextView title= (TextView) root.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String ejercicioNombre = ejercicio;
        final String ejercicioDesc = desc;
        final String gifImage = gif;



        ImageView tool= (ImageView) root.findViewById(R.id.ejer15);
        int img=R.drawable.ic_tool_8;
        tool.setImageResource(img);
        // 100 px high, since LayoutParams height is in pixels.
        tool.getLayoutParams().height = 100;



        LinearLayout info= (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown until Continue is pressed.
                isPaused = true;
                Intent i=new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",ejercicioNombre);
                i.putExtra("desc",ejercicioDesc);
                i.putExtra("gif",gifImage);
                i.putExtra("video",video);
                startActivity(i);
            }});

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView continuar=root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                // Must be cleared before the new timer starts, or its first tick would cancel it.
                isCanceled = false;
                long timeRemaining2 = timeRemaining;
                new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // For duration 20 the divisor is 200, so 20000 ms gives 100 and 5000
                            // ms gives 25.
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
                // Spoken only while "voz" is true, its default.
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }});

        ImageView pausa=root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Stops the countdown at the next tick rather than immediately.
                isPaused=true;
            }});

        ImageView left=root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused=true;
                // Stops this step's timer so it cannot reach onFinish and load MFinal after P15
                // has replaced this fragment.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicio);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);
            }});

        ImageView right=root.findViewById(R.id.right);
        // GONE, so the button takes no space and the user cannot skip past the last exercise.
        right.setVisibility(View.GONE);


        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Ready before any click can reach the listeners, which all run after onCreateView
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 20 seconds becomes 20000 ms.
        long duration2 = duration * 1000;
        // Start the countdown timer
        new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    long seconds = millisUntilFinished / 1000;
                    // Whole seconds, truncated: 1800 ms shows 1.
                    textView.setText(String.valueOf(seconds));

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

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start our animation
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stop our animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop our animation
        gifImageView.stopAnimation();
        // Timing does not restart on return; onStart restarts only the GIF.
        isPaused = true;
    }

    /**
     * End of the whole sequence: shows the end text, stops the GIF, whistles if "pito" is on,
     * speaks the end text if "voz" is on, then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    /**
     * Replaces the contents of R.id.content_main without adding to the back stack; the fragment
     * must still be attached because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
