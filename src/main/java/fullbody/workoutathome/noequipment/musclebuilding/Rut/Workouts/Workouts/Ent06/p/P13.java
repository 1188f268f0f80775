/*
 * Runs the timed rest screen shown before exercise 13 of the Ent06 routine. It reads that
 * exercise's name, description, GIF and video from static fields of Ent06Activity, shows the GIF,
 * and counts down Ent06Activity.timePause seconds on a label and a progress bar. The buttons and
 * onPause write the shared flags isPaused and isCanceled, and every 100 ms tick reads them and
 * cancels the timer when either is set. timeRemaining keeps the last ticked value, so the continue
 * button can start a fresh timer from it. When a countdown ends or the right button is pressed,
 * loadFragment swaps in a new M13; the left button swaps in M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M13;

public class P13 extends Fragment {

    /**
     * These are read from Ent06Activity in onCreateView. ejercicio0Name holds ejercicio12 and is
     * spoken only by the left button; the other fields describe exercise 13.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Ent06Activity.timePause; it is also the base of
     * the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the buttons and by onPause, and checked on every tick; a set flag makes the running
     * timer cancel itself on its next tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set. It stays 0 until the
     * first such tick, and the continue button restarts counting from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The screen is filled from static fields, so Ent06Activity must have set them before this
        // fragment builds its view.
        ejercicio0Name = Ent06Activity.ejercicio12;
        ejercicioName = Ent06Activity.ejercicio13;
        ejercicioDesc = Ent06Activity.desc13;
        ejercicioGif = Ent06Activity.gif13;
        ejercicioVideo = Ent06Activity.video13;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks the exercise-13 slot with a dark red tint. The height of 100 is in pixels and is
        // written straight into the view's existing LayoutParams object.
        final ImageView im = (ImageView) root.findViewById(R.id.ejer13);
        im.setImageResource(R.drawable.ic_ejercicios);
        im.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = im.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and sets isPaused, so the countdown
                // cancels on its next tick and resumes only through the continue button.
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

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration =  Integer.parseInt(Ent06Activity.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees reverses its drawing direction, so the shrinking value
        // empties it from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is evaluated in int arithmetic and then widened to long; for example, 30
        // seconds gives 30000 ms.
        long millisInMilli = duration * 1000;


        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the GIF and sets isPaused; when the voz preference is on
                // (default true) it also speaks the pause string. The timer stops on its next
                // tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true )) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });


        // Configuración del botón izquierdo
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the tick code stops the running timer after this fragment
                // is replaced.
                isPaused = true;
                isCanceled = true;
                // Speaks the name read from ejercicio12, then replaces this fragment with a new
                // M12.
                if(sharedPref.getBoolean("voz", true )) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown: speaks this exercise's name and swaps in M13 at
                // once.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true )) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });



        ImageView cont = (ImageView) root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continue clears both flags and starts a new timer for timeRemaining
                // milliseconds, so counting resumes from the value the last tick stored.
                if(sharedPref.getBoolean("voz", true )) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        // Si isPaused es true pausar el contador
                        // Si isCanceled es true cancelar el contador
                        // De lo contrario seguir contando

                        if(isPaused || isCanceled){
                            cancel();
                        }
                        else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share on a 0 to 100 scale. With duration
                            // 30, 15000 ms left gives 15000 / 300 = 50.
                            int dis = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(dis);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // This resumed timer's finish goes straight to M13, without the whistle or
                    // spoken name that the first timer plays.
                    public void onFinish() {
                        loadFragment(new M13());
                    }


                }.start();
            }
        });


        // The first timer starts as soon as the view is built and counts millisInMilli down in 100
        // ms steps.
        new CountDownTimer(millisInMilli, 100) {

            public void onTick(long millisUntilFinished) {

                // Si isPaused es true pausar el contador
                // Si isCanceled es true cancelar el contador
                // De lo contrario seguir contando

                if(isPaused  || isCanceled){
                    // cancel() is called from inside a tick, so a pause takes effect within one
                    // 100 ms step and leaves timeRemaining at the previous tick's value.
                    cancel();
                }
                else {

                    // Shows whole seconds, truncated: 29950 ms left displays 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int dis = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(dis);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // The whistle (pito) and the spoken exercise name (voz) each hang on their own
                // preference; both default to true when unset.
                if(sharedPref.getBoolean("pito", true )) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true )) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before the next fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }

        }.start();


        return root;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused stays as onPause left it, so the countdown stays stopped
        // until continue is pressed.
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
        // Leaving the foreground sets isPaused, so the countdown cancels on its next tick while
        // the fragment is hidden.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment ffragment) {
        // Replaces whatever sits in R.id.content_main with the given fragment. getActivity() must
        // be non-null, so this works only while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, ffragment);
        fragmentTransaction.commit();
    }


}
