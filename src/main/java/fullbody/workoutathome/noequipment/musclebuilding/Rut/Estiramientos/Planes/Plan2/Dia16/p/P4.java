/*
 * Runs the rest countdown shown before the fourth exercise of the Dia16 routine. It reads that
 * exercise's name, description, GIF and video, plus the previous exercise's name, from static
 * fields of Dia16, shows them, and counts down Dia16.timePause seconds. Every timer tick polls the
 * shared flags isPaused and isCanceled. Any button that pauses or navigates sets one of them, so
 * the next tick cancels that timer, while timeRemaining keeps the point reached so continue can
 * start a fresh timer from there. When a countdown ends, or the right arrow is tapped, the host's
 * content_main container gets M4; the left arrow gives it M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M4;

public class P4 extends Fragment {

    /**
     * Started and stopped by onStart, onStop and onPause, and by the pause, info and continue
     * buttons.
     */
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds parsed from Dia16.timePause; it is also the divisor that turns
     * remaining milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    /**
     * Created and initialised in onCreateView before any listener or timer can call initQueue on
     * it.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken only by the back arrow; the other
     * four describe the exercise this rest leads into.
     */
    String ejercicioGif, ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo;
    /**
     * Set by pause, info, both arrows and onPause; a tick that sees it true cancels its timer
     * instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its timer from this
     * value, which stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;



    /**
     * Builds the view, wires every button and starts the first countdown at once, so the rest
     * begins as soon as the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // The 03 entry is used only for the spoken prompt of the back arrow.
        ejercicio0Name = Dia16.ejercicio03;
        ejercicioName = Dia16.ejercicio04;
        ejercicioDesc = Dia16.desc04;
        ejercicioGif = Dia16.gif04;
        ejercicioVideo = Dia16.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //load gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide binds this load to the fragment's lifecycle, so a load still pending when the
        // fragment is destroyed is dropped.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        //Image
        ImageView ejer4 = (ImageView) view.findViewById(R.id.ejer4);
        // Marks the ejer4 icon with the exercise image tinted color_rojo_dark; the height of 100
        // is in pixels and is set before the first layout pass, so no requestLayout is needed.
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;



        //Button info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {


                                    // Stops the GIF and sets isPaused so the countdown cancels on
                                    // its next tick while DetailActCls is open; on return it stays
                                    // stopped until continue is tapped.
                                    public void onClick(View view) {
                                        gifImageView.stopAnimation();
                                        isPaused = true;
                                        Intent intent = new Intent(P4.this.getContext(), DetailActCls.class);
                                        intent.putExtra("titulo", titu);
                                        intent.putExtra("desc", des);
                                        intent.putExtra("gif", g);
                                        intent.putExtra("video", v);
                                        startActivity(intent);
                                    }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Dia16.timePause;

        // timePause must be a positive whole number: a non-numeric string throws
        // NumberFormatException here, and 0 would make the progress division in each tick divide
        // by zero.
        duration = Integer.parseInt(timePause);


        //Progressbar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        //Instanciar
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long; a duration of 10 gives 10000
        // ms.
        long millisInFuture = duration * 1000;



        // Botones Play - Pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {

                                     @Override
                                     public void onClick(View view) {
                                         // Pausing only sets the flag; the timer stops when its
                                         // next tick sees isPaused and cancels itself.
                                         gifImageView.stopAnimation();
                                         isPaused = true;
                                         // Voice prompts play unless the voz preference has been
                                         // stored as false.
                                         if (sharedPref.getBoolean("voz", true)) {
                                             String text = getResources().getString(R.string.sn_pause);
                                             ttsManager.initQueue(text);
                                         }

                                     }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // Both flags are set before navigating so the running
                                        // countdown cancels itself instead of later finishing and
                                        // loading M4 a second time.
                                        isPaused = true;
                                        isCanceled = true;
                                        if (sharedPref.getBoolean("voz", true)) {
                                            String text = ejercicio0Name;
                                            ttsManager.initQueue(text);
                                        }
                                        //Previous Frag
                                        loadFragment(new M3());


                                    }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        isPaused = true;
                                        isCanceled = true;
                                        if (sharedPref.getBoolean("voz", true)) {
                                            // Skipping ahead speaks the upcoming exercise's name,
                                            // the same prompt the first timer's onFinish gives.
                                            String text = ejercicioName;
                                            ttsManager.initQueue(text);
                                        }
                                        //Next Frag
                                        loadFragment(new M4());


                                    }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

                                         @Override
                                         public void onClick(View view) {
                                             if (sharedPref.getBoolean("voz", true)) {
                                                 String text = getResources().getString(R.string.sn_weiter);
                                                 ttsManager.initQueue(text);
                                             }

                                             // Both flags are cleared before the new timer starts;
                                             // otherwise its first tick would see the old pause
                                             // and cancel at once.
                                             gifImageView.startAnimation();
                                             isPaused = false;
                                             isCanceled = false;


                                             // A new timer resumes from timeRemaining, because the
                                             // one that was canceled is not reused. Its onFinish
                                             // only loads M4, without the whistle and voice prompt
                                             // of the first timer.
                                             new CountDownTimer(timeRemaining, 100) {
                                                 public void onTick(long millisUntilFinished) {
                                                     if (!isPaused&&!isCanceled) {
                                                         textView.setText("" + millisUntilFinished / 1000);
                                                         // Remaining ms divided by duration times 10 gives a
                                                         // percentage of the full rest: with duration 10,
                                                         // 7500 ms left gives 7500 / 100 = 75.
                                                         int progress = (int) (millisUntilFinished/(duration * 10));
                                                         progressBar.setProgress(progress);
                                                         timeRemaining = millisUntilFinished;
                                                     } else {
                                                         cancel();
                                                     }
                                                 }

                                                 public void onFinish() {


                                                     //Start next fragment
                                                     loadFragment(new M4());
                                                 }
                                             }.start();
                                         }
        });


        //CountDownTimer: PROGRESSBAR
        new CountDownTimer(millisInFuture, 100) {
            // Called at the 100 ms interval passed above; once the screen is paused or left, it
            // cancels this timer and stops updating the text, the bar and timeRemaining.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 7500 ms shows 7.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                        cancel();
                }
            }



            public void onFinish() {

                // The whistle plays unless the pito preference has been stored as false.
                if (sharedPref.getBoolean("pito",true)) {
                    //Pito inicio
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar explicitly, since the last tick can leave a small value such as
                // 1.
                progressBar.setProgress(0);

                //Start next fragment
                loadFragment(new M4());
            }
        }.start();

        return view;
        }

    @Override
    public void onStart() {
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
        // Stop the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Stops the countdown on its next tick once the fragment leaves the foreground.
        isPaused = true;
    }



    /**
     * Puts the given screen into the host activity's content_main container. getActivity() is
     * dereferenced, so the fragment must be attached. commit schedules the replacement and does
     * not run it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    }
