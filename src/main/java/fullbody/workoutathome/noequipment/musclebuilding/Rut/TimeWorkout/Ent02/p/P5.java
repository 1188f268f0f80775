/*
 * Runs the timed rest countdown that comes before the ejercicio05 slot of the Time02Act routine,
 * then moves on to the M5 fragment. It works like P4, shifted one slot: it takes its title,
 * description, GIF, video and rest length from static fields on Time02Act. The previous and next
 * buttons lead to M4 and M5. Click handlers and the two timers share the isPaused and isCanceled
 * flags; any tick that sees either flag cancels its timer, and Continue starts a new timer from
 * the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicio0Name is the ejercicio04 name, spoken when the left button returns to M4.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    /**
     * Either flag set means the ticking timer cancels itself; nothing else keeps a reference to
     * stop it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds still to run after the last active tick, used as the length of a
     * resumed timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Time02Act.ejercicio04;
        ejercicioName = Time02Act.ejercicio05;
        ejercicioDesc = Time02Act.desc05;
        ejercicioGif = Time02Act.gif05;
        ejercicioVideo = Time02Act.video05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the fifth step icon in red and gives it a 100 pixel layout height.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout datos = view.findViewById(R.id.info);
        // Pauses the countdown, then opens DetailActCls with this slot's title, description, GIF
        // and video as extras.
        datos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds, parsed from text; a value that is not an integer throws
        // here.
        duration = Integer.parseInt(Time02Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds, e.g. 45 seconds becomes 45000.
        long duracion = (duration*1000);





        ImageView ivPause = view.findViewById(R.id.pausa);
        // Stops the GIF and flags a pause; the countdown cancels on its next 100 ms tick, keeping
        // timeRemaining.
        ivPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mytext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mytext);

                }
            }
        });

        ImageView ivLeft = view.findViewById(R.id.left);
        // Flags both pause and cancel so the countdown dies, speaks the ejercicio04 name when
        // voice is on, and loads M4.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mytext = ejercicio0Name;
                    ttsManager.initQueue(mytext);

                }
                loadFragment(new M4());
            }
        });

        ImageView ivRight = view.findViewById(R.id.right);
        // Ends the rest early and loads M5, announcing this slot's name first if the "voz"
        // preference allows it.
        ivRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mytext = ejercicioName;
                    ttsManager.initQueue(mytext);

                }
                loadFragment(new M5());
            }
        });

        ImageView ivContinuar = view.findViewById(R.id.continuar);
        // Resumes by starting a second timer of timeRemaining milliseconds after clearing the
        // flags the old timer stopped on.
        ivContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String mytext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mytext);

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of rest left: with a 20 s rest and 5000 ms remaining,
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    // A resumed countdown that finishes loads M5 directly; unlike the first timer,
                    // it gives no whistle or voice prompt.
                    public void onFinish() {
                        loadFragment(new M5());

                    }

                }.start();
            }
        });


        // Starts counting down the full rest at once, updating the label in whole seconds every
        // 100 ms.
        new CountDownTimer(duracion, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            // Whistles when "pito" is not false, speaks this slot's name when "voz" is not false,
            // clears the bar and shows M5.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mytext = ejercicioName;
                    ttsManager.initQueue(mytext);
                }

                progressBar.setProgress(0);
                loadFragment(new M5());

            }

        }.start();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts only the animation; the countdown itself resumes only through Continue.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marks the countdown paused when the fragment loses focus so it stops at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main in the host activity's fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
