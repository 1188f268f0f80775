/*
 * Runs the rest countdown shown before the exercise whose data sits in M3_1Activity's ...14
 * fields. onCreateView copies that exercise's name, description, GIF and video from static fields,
 * fills the pause layout and starts a countdown of M3_1Activity.timePause seconds. Each tick
 * updates the seconds label, the progress bar and timeRemaining until isPaused or isCanceled is
 * set by the pause, info or arrow buttons or by onPause; continuar starts a new timer from
 * timeRemaining. When a timer finishes or an arrow is pressed, loadFragment swaps in M14, or M13
 * for the left arrow, with voice prompts gated by the "voz" preference and the whistle by "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w.M14;

public class P14 extends Fragment {


    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Created and initialised in onCreateView; every voice prompt in the listeners and in cd2's
     * onFinish goes through it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from M3_1Activity.timePause; it also serves as the divisor
     * that turns remaining milliseconds into progress.
     */
    private int duration;
    private TextView textView;
    /**
     * Shared by all listeners and both timers: any tick that finds either flag set takes the
     * cancel branch instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled =false;
    /**
     * Last remaining time written by a running tick; continuar restarts from it, so it stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;

    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read at view creation, so M3_1Activity must have set them before
        // this fragment is shown; ejercicio0Name holds the ...13 entry, which the left arrow
        // announces.
        ejercicio0Name =M3_1Activity.ejercicio13;
        ejercicioName = M3_1Activity.ejercicio14;
        ejercicioDesc = M3_1Activity.desc14;
        ejercicioGif = M3_1Activity.gif14;
        ejercicioVideo = M3_1Activity.video14;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        // Tints the ejer14 marker red and sets its height to 100 px to mark the current position;
        // this runs before the view is attached, so the first layout pass uses the new height.
        ImageView ejercicioSiguiente1 = view.findViewById(R.id.ejer14);
        ejercicioSiguiente1.setImageResource(R.drawable.ic_ejercicios);
        ejercicioSiguiente1.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        ViewGroup.LayoutParams passlayoutParams1 = ejercicioSiguiente1.getLayoutParams();
        passlayoutParams1.height = 100;


        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String   des = ejercicioDesc;
        final String  g = ejercicioGif;
        final String  v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown, and only continuar restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


          //tts
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration =Integer.parseInt(M3_1Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar upside down, so its fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Total rest in milliseconds, for example timePause "30" gives 30000; the product is
        // computed in int and then widened to long.
        final long millisInFuture = duration * 1000;

        ImageView ejercicioPausar = view.findViewById(R.id.pausa);
        ejercicioPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                    // Spoken only when "voz" is true; getBoolean defaults it to true when the
                    // preference was never set.
                    if (sharedPref.getBoolean("voz", true)!=false) {
                        String pause =getResources().getString(R.string.sn_pause);;
                        ttsManager.initQueue(pause);
                    }
            }
        });

        ImageView ejercicioLeft = view.findViewById(R.id.left);
        ejercicioLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the countdown still running makes no more view updates
                // once this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)!=false) {
                    String nextExercise =ejercicio0Name;
                    ttsManager.initQueue(nextExercise);
                }
                // Replaces this fragment with M13 in content_main.
                M13 fragment = new M13();
                loadFragment (fragment);
            }
        });

        ImageView ejercicioRight = view.findViewById(R.id.right);
        ejercicioRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)!=false) {
                    // Announces this fragment's own exercise name before moving on to M14.
                    String nextExercise =ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }
                M14 fragment = new M14();
                loadFragment (fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resumes with a new timer starting from timeRemaining. Its onFinish goes straight
                // to M14, without the whistle and voice prompt that cd2 gives.
                if (sharedPref.getBoolean("voz", true)!=false) {
                    String pause =getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(pause);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer cd = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Remaining ms divided by duration*10 gives the remaining share on a
                            // 0–100 scale: with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            final int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;}
                        else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        M14 fragment4 = new M14();
                        loadFragment (fragment4);
                    }
                }.start();
            }

        });

        // Initial countdown, ticking every 100 ms. It is built and started on each onCreateView,
        // so a recreated view starts a fresh full-length rest.
        CountDownTimer cd2 = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Once a flag is set, the tick stops writing, so timeRemaining keeps the value
                // that continuar resumes from.
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    final int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;}
                else{
                    cancel();
                }
            }

            public void onFinish() {
                // On finish it whistles if "pito" is true and announces the exercise if "voz" is
                // true, both defaulting to true. It then empties the bar and moves on to M14.
                if (sharedPref.getBoolean("pito", true)!=false) {
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)!=false) {
                    String nextExercise =ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }
                progressBar.setProgress(0);
                M14 fragment2 = new M14();
                loadFragment (fragment2);
            }
        };

        cd2.start();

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
        // Leaving the screen sets isPaused, so after returning the countdown stays stopped;
        // onStart only restarts the GIF, and continuar is needed to resume the timer.
        isPaused = true;
    }
    /**
     * Swaps the given fragment into content_main through the host activity's support fragment
     * manager; it must be called while the fragment is attached, because getActivity() is used
     * directly.
     */
    public void loadFragment(Fragment exerciseTimerFragment5) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.content_main, exerciseTimerFragment5);
        transaction.commit();
    }

}
