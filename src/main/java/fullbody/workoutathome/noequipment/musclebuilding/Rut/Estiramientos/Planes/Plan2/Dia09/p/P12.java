/*
 * Runs the rest countdown shown before the exercise stored as Dia09.ejercicio12. It loads that
 * exercise's title and GIF, counts Dia09.timePause seconds down on a text view and a reversed
 * progress bar, and at zero whistles, speaks the exercise name and replaces itself with M12. The
 * isPaused and isCanceled flags are shared by every button and lifecycle hook. A tick that sees
 * either flag set cancels its timer, and the continue button starts a fresh timer from the last
 * saved timeRemaining. The back and forward buttons go to M11 or M12 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w.M12;

public class P12 extends Fragment{

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;

    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia09.timePause; it also scales the progress value
     * on every tick, so it must not be zero.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause; each tick of either timer checks it, and
     * setting it is how the running countdown gets stopped.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons before navigating, and cleared again by continue; a
     * tick that sees it set cancels the timer, just as with isPaused.
     */
    private boolean isCanceled = false;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the back button returns to M11.
     */
    String ejercicio0Name;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button builds its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        ejercicio0Name = Dia09.ejercicio11;
        ejercicioName = Dia09.ejercicio12;
        ejercicioDesc = Dia09.desc12;
        ejercicioGif = Dia09.gif12;
        ejercicioVideo = Dia09.video12;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide puts the GIF source from Dia09 into the view; the animation is then started and
        // stopped through gifImageView in onStart, onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejer.getLayoutParams().height = 100;

        // Effectively final local copies, so the anonymous info listener can capture them.
        String titu = ejercicioName ;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Passes the title, description, GIF and video under fixed keys; because isPaused
                // is now set, the countdown stays stopped after returning until continue is
                // pressed.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);

                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which would abort building the view.
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        // One TTS instance per view; every spoken message below goes through its initQueue.
        ttsManager.init(getContext());



        // For example, a timePause of 30 gives 30000 ms.
        final long durationInMillis = duration * 1000;

        // pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer notices it on its next tick and cancels
                // itself.
                isPaused = true;
                // announce the pause
                if (sharedPref.getBoolean("voz", true)){
                    String x = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(x);
                }



            }
        });
        // back to the previous exercise
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the running timer cancel on its next tick instead of updating
                // this fragment's views after M11 replaces it.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String x = ejercicio0Name;
                    ttsManager.initQueue(x);
                }
                loadFragment(new M11());
            }
        });
        // skip to the exercise
        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the running timer the same way as the back button before jumping ahead.
                isPaused = true;
                isCanceled = true;

                // announce the next exercise
                if (sharedPref.getBoolean("voz", true)){
                    String x = ejercicioName;
                    ttsManager.initQueue(x);
                }
                // Goes straight to M12, the same screen the countdown reaches when it ends.
                loadFragment(new M12());
            }
        });





        // continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // voice announcement
                if (sharedPref.getBoolean("voz", true)){
                    String x = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(x);
                }
                // Both flags are cleared before the new timer exists so its first tick is not
                // cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the last saved timeRemaining so the rest picks up where it paused;
                // for example, 12400 ms left in a 30 s rest shows 12 and progress 12400 / 300 =
                // 41.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Percent of the rest still left: dividing l by duration*10 equals
                            // l*100 over the rest in ms, so 15000 ms of a 30 s rest gives 15000 /
                            // 300 = 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            // Cancel the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one moves on without a whistle or
                        // a spoken name.
                        loadFragment(new M12());
                    }
                };
                countDownTimer.start();
            }
        });




        // First timer, started as soon as the view is built and covering the full rest.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {

                    // Integer division drops the fraction, so 29950 ms shows as 29.
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = l;
                } else {
                    // Cancel the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // whistle sound
                if (sharedPref.getBoolean("pito", true)){
                    // The whistle and the voice both default to on when the "pito" or "voz"
                    // preference has never been saved.
                    SoundPool.playWhistle(getContext());
                }

                // voice announcement
                if (sharedPref.getBoolean("voz", true)){
                    String x = ejercicioName;
                    ttsManager.initQueue(x);
                }
                // Empties the bar before the view is replaced.
                progressBar.setProgress(0);

                loadFragment(new M12());

            }
        };
        countDownTimer.start();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown the same way the pause button does, so coming
        // back needs continue.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {

        // getActivity() must be non-null, so this works only while the fragment is attached; the
        // new fragment replaces whatever sits in the activity's content_main container.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


}
