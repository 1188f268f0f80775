/*
 * Runs one timed exercise screen of the Ent13 workout. It reads the exercise name, description,
 * GIF and video from static fields of Ent13Activity, plays the GIF, and counts down
 * Ent13Activity.timeSerie seconds on a label and a progress bar. The pause, info and back buttons
 * and onPause set the shared flags isPaused and isCanceled, which make a running timer cancel
 * itself on its next tick. timeRemaining lets the continue button start a new timer from where the
 * old one stopped. When time runs out the screen whistles and speaks according to preferences,
 * then replaces itself with MFinal; the back button swaps in P15 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P15;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds; it must be above zero because every tick divides by duration * 10.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;


    /**
     * Checked on each tick, so a pause takes effect at the next tick (ticks are requested every
     * 100 ms), not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until such a tick happens.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video;
    public M15() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already be filled when the view is created, since they are read
        // only here.
        ejercicio = Ent13Activity.ejercicio15;
        desc = Ent13Activity.desc15;
        gif = Ent13Activity.gif15;
        video = Ent13Activity.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);




        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        LinearLayout info = view.findViewById(R.id.info);


        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // The ejer15 view gets the ic_tool_8 icon and a height of 100 pixels; its params object is
        // changed in place before the first layout pass, so the height still applies.
        ImageView ejer1 = view.findViewById(R.id.ejer15);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer1.getLayoutParams();
        int nuevaAltura = 100;
        params.height = nuevaAltura;



        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {
                // The detail screen pauses the exercise, and only the continue button restarts the
                // timer, because onStart restarts just the animation.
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

        // The "voz" key gates text-to-speech cues and "pito" gates the whistle; both default to
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Ent13Activity.timeSerie);




        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share from 100 down to 0: with duration 30 the
                            // divisor is 300, so 30,000 ms gives 100 and 12,400 ms gives 41 after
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
                }.start();

                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();


                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Only the flag changes here; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at its last unpaused value.
                isPaused = true;
            }
        });



        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the swap so that this screen's timer takes its cancel
                // branch on the next tick.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String texto = pausa+ejercicio;
                    ttsManager.initQueue(texto);
                }

                P15 exerciseBreakFragment = new P15();
                loadFragment(exerciseBreakFragment);

            }
        });


        ImageView right = view.findViewById(R.id.right);
        // GONE hides the forward button and frees its layout space, so from here only the back
        // button or the end of the countdown moves on.
        right.setVisibility(View.GONE);




        progressBar = view.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, the filled part shrinks from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Started last because its ticks write to progressBar and textView, assigned just above;
        // duration * 1000 turns seconds into milliseconds, e.g. 30 gives 30,000.
        new CountDownTimer(duration * 1000, 100) {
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
        isPaused = true;
    }

    /**
     * Runs from onFinish of either timer: it empties the bar, shows and speaks the end text,
     * whistles if "pito" is on, then loads MFinal.
     */
    private void onCountdownFinish() {
        // Lógica para el final del contador
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String texto = getResources().getString(R.string.end);
            ttsManager.initQueue(texto);
        }

        MFinal exerciseBreakFragment = new MFinal();
        loadFragment(exerciseBreakFragment);

    }

    /**
     * getActivity() must be non-null, so the fragment has to be attached when this runs, including
     * when a timer finishes; commit schedules the replacement in content_main rather than running
     * it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
