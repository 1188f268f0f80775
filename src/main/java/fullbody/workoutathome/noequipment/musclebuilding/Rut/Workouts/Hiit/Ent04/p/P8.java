/*
 * Shows the rest countdown before the eighth exercise of the routine. It takes that exercise's
 * title, description, GIF and video from Hiit04Act's static fields, and the rest length in seconds
 * from Hiit04Act.timePause. A countdown timer and the buttons communicate only through isPaused,
 * isCanceled and timeRemaining: setting a flag makes the timer cancel on its next tick, and
 * continue starts a new timer from the saved remaining time. Finishing the countdown or tapping
 * right loads M8, while left returns to M7, always through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.Hiit04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.w.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds; both timers also divide by it, scaled, to turn the remaining
     * milliseconds into a progress value.
     */
    private int duration;

    private SharedPreferences sharedPref;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;

    /**
     * Read on every tick of either timer; setting it makes the active timer cancel on its next
     * tick, not immediately.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons before they load another screen, so the timer left
     * behind stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick, in milliseconds; the continue button
     * resumes from it, and it is 0 before the first tick.
     */
    private long timeRemaining = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // The seventh exercise's name is kept only so the left button can speak it while returning
        // to M7.
        ejercicio0Name = Hiit04Act.ejercicio07;
        ejercicioName = Hiit04Act.ejercicio08;
        ejercicioDesc = Hiit04Act.desc08;
        ejercicioGif = Hiit04Act.gif08;
        ejercicioVideo = Hiit04Act.video08;

        //EJERCICIO TITULO
        TextView textEjercicioTitulo = view.findViewById(R.id.titulo);
        textEjercicioTitulo.setText(ejercicioName);

        //GIF IMAGE
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view, and the lifecycle methods and buttons start and stop
        // its animation.
        Glide.with( this )
                .load(ejercicioGif)
                .into( gifImageView );

        //EJERCIO INFO
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorDark = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN tints the whole icon dark red while keeping its transparent areas.
        imageView.setColorFilter(colorDark, PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, so the icon is 100 px tall whatever the screen density.
        imageView.getLayoutParams().height = 100;


        // Captured by the listener below; these keep the strings as they were when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // here you declare OnclickListner and overide onClick method
        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses both the animation and the countdown, and they
                // stay paused until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                // The detail activity reads the title, description, GIF and video from the extras
                // titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);

                //set data to be sent
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);

                //start activity
                startActivity(i);
            }
        });

        // Texto de pausa
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Consigue el tiempo de pausa
        String timePause = Hiit04Act.timePause;
        // A timePause that is null or not a plain integer makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(timePause);

        // Crea Progress Bar
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar drain toward its other end as progress drops.
        progressBar.setRotation(180); // Disminuir
        textView = view.findViewById(R.id.timer);

        // All Speech
        ttsManager = new TTSManager();
        // Must run before any initQueue call from the handlers or the timer.
        ttsManager.init(getContext());

        // For example, a 20 s rest becomes 20000 ms.
        int durationMillis = this.duration * 1000;

        //PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The countdown is not stopped here directly; its next tick sees the flag,
                // cancels, and keeps the last timeRemaining.
                isPaused = true;

                // Speech defaults to on when "voz" has never been saved.
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice){

                    String tx = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tx);

                }
            }
        });

        //LEF
        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags first means the running timer cancels on its next tick and
                // does not later load a second screen.
                isPaused = true;
                isCanceled = true;

                boolean voice = sharedPref.getBoolean("voz", true);
                if(voice){

                    String tx = ejercicio0Name;
                    ttsManager.initQueue(tx);

                }

                // Back to the previous exercise, M7.
                Fragment fragment = new M7();
                loadFragment(fragment);

            }

        });


        //NEXT
        ImageView imageNext = view.findViewById(R.id.right);
        imageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice){

                    String tx = ejercicioName;
                    ttsManager.initQueue(tx);

                }

                // Ends the rest early and opens the eighth exercise, M8.
                Fragment fragment = new M8();
                loadFragment(fragment);

            }

        });


        //REANUDAR
        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                boolean voice = sharedPref.getBoolean("voz",true);
                if (voice){

                    String tx = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tx);

                }

                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                // The timer's length is only what is left, but progress still uses the full
                // duration, so a resume at 3000 ms of a 10 s rest shows 30.
                new CountDownTimer(remainingTime, 100) { // intervalo de 100 ms

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by truncation: 4999 ms shows 4.
                            String text = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(text);

                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // On this path the whistle and the spoken exercise name are skipped; it only
                    // loads M8.
                    public void onFinish() {

                        Fragment fragment = new M8();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });


        //TIMER
        new CountDownTimer(durationMillis, 100) { // intervalo de 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    String text = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(text);

                    // Dividing by duration*10 maps the remaining milliseconds onto 100 to 0; for a
                    // 10 s rest, 7000 ms left gives 7000/100 = 70.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle is on by default and only off if "pito" was stored as false.
                boolean silbato = sharedPref.getBoolean("pito",true);
                if(silbato){
                    SoundPool.playWhistle(getContext());
                }

                boolean voice = sharedPref.getBoolean("voz",true);
                if(voice){

                String tx = ejercicioName;
                ttsManager.initQueue(tx);

                }

                // Empties the bar, since the last tick before finishing can leave it slightly
                // above zero.
                progressBar.setProgress(0);

                // The rest is over, so the eighth exercise screen takes this one's place.
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has already set gifImageView, so the GIF resumes whenever the fragment
        // starts.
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
        // A backgrounded screen stops its countdown through this flag, and the user restarts it
        // with continue after coming back.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity, since getActivity() is null otherwise; the transaction
        // replaces whatever is in content_main once the commit runs.
        FragmentManager fragmentManager = (getActivity()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
