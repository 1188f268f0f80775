/*
 * Runs the timed screen for the fourth exercise, taking its name, description, animation and video
 * from Dia02ActTime's 04 fields and the next name from ejercicio05. The countdown length comes
 * from Dia02ActTime.timeSerie. Every countdown tick checks the shared isPaused and isCanceled
 * flags, which the buttons and onPause raise to stop it. Continue launches a new countdown from
 * the stored timeRemaining. When time runs out, or the user skips, the fragment may whistle and
 * speak, then replaces itself in content_main via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M4 extends Fragment {

    /**
     * Timer label showing whole seconds left, written by each active tick.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds; it gives both the first countdown's total and the progress
     * divisor.
     */
    private int duration;
    /**
     * Set up in onCreateView ahead of the first countdown, so handlers and onCountdownFinish can
     * always queue speech.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, skip and onPause; a ticking timer that sees it true cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Only the skip buttons raise it, and continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by an active tick; continue restarts from it,
     * and it is 0 before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static 04 fields must be filled before this view is created; ejercicio05 is what
        // gets announced on moving on.
        ejercicio = Dia02ActTime.ejercicio04;
        desc = Dia02ActTime.desc04;
        gif = Dia02ActTime.gif04;
        video = Dia02ActTime.video04;
        ejercicioNext = Dia02ActTime.ejercicio05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the gif value into the GIF view and follows this fragment's lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info listener's anonymous class.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks ejer4 in the exercise strip as the current exercise.
        ImageView miImageView3 = (ImageView) view.findViewById(R.id.ejer4);
        miImageView3.setImageResource(R.drawable.ic_tool_8);


        // Marca el ejercicio actual con una altura fija
        ViewGroup.LayoutParams layoutParams = miImageView3.getLayoutParams();
        // The new pixel height goes on the params before the first layout pass, so no
        // setLayoutParams call is made.
        layoutParams.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        // Stops the animation and countdown before showing the detail screen; only continue
        // restarts the countdown afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();


                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // The value must be a whole number of seconds, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);



        ImageView miImageView = (ImageView) view.findViewById(R.id.continuar);
        // Clears both flags before starting, since a raised flag would make the new timer cancel
        // on its first tick. The timer then runs from timeRemaining with 100 ms ticks.
        miImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 20: the divisor is 200, so 20000 ms left gives
                            // 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated every tick so a later pause leaves the latest value for
                            // continue.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausado o reemplazado, así que cancelamos el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();

                // Prompts play unless the voz preference was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView miImage = (ImageView) view.findViewById(R.id.pausa);
        // Sets only isPaused; the running timer cancels within one 100 ms tick, and timeRemaining
        // holds where it stopped.
        miImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;

            }
        });

        ImageView miImage2 = (ImageView) view.findViewById(R.id.left);
        // The flags go up before the replacement, so the old timer cancels on its next tick
        // instead of finishing and loading P5.
        miImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa text is spoken joined directly to this exercise's name.
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    ttsManager.initQueue(text + text2);
                }

                // Loads P4 into this screen's container.
                loadFragment(new P4());
            }
        });

        ImageView miImage3 = (ImageView) view.findViewById(R.id.right);
        // Skipping forward mirrors the left button but announces the next exercise and loads P5,
        // as a finished countdown would.
        miImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text + text2);
                }

                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so the falling value empties it from the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // Created before any timer starts; the click handlers reach it only when pressed.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds, so 20 becomes 20000 ms.
        long timeInSeconds = duration*1000;

        // Starts counting as soon as the view is built, using the same tick rules as the continue
        // timer.
        new CountDownTimer(timeInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausado o reemplazado, así que cancelamos el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                onCountdownFinish();

            }
        }.start();

        // Return the View for the fragment's UI
        return view;
    }

    @Override
    public void onStart() {
        // The countdown is not restarted here, only the animation.
        super.onStart();
        // El fragment está en primer plano, así que reanudamos la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragment no está en primer plano, así que detenemos la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It resets the bar, whistles if pito allows (default
     * on), speaks the next exercise if voz allows, and loads P5.
     */
    private void onCountdownFinish() {



        progressBar.setProgress(0); // Set progress to 0 after the countdown

        // check if user has enabled the pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }

        loadFragment(new P5());

    }



    /**
     * Puts the given fragment into content_main in place of this one; commit schedules the change,
     * and the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
