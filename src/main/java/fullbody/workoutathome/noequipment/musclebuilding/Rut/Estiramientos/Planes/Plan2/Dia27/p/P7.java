/*
 * Shows the rest countdown before exercise 7 of day 27. It takes that exercise's name,
 * description, GIF and video from static fields of Dia27, runs a countdown of Dia27.timePause
 * seconds, and then swaps in M7 at content_main. The first timer, the resumed timer and the
 * buttons all coordinate through isPaused, isCanceled and timeRemaining. A timer keeps updating
 * the views and timeRemaining only while neither flag is set, and cancels itself on the first tick
 * after one is. The arrows stop the countdown and go to M6 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc,ejercicioGif;
    String ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Raised by the pause and info buttons, both arrows and onPause. Each timer tick checks it and
     * cancels the timer once it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so the old timer stops on its next tick once this fragment has
     * been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds, used by continue as the length of its new
     * timer. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // Name of the exercise before this one, spoken when the left arrow returns to M6.
        ejercicio0Name = Dia27.ejercicio06;
        ejercicioName = Dia27.ejercicio07;
        ejercicioDesc = Dia27.desc07;
        ejercicioGif = Dia27.gif07;
        ejercicioVideo = Dia27.video07;
        TextView title = (TextView)v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // The GIF comes from the string in Dia27.gif07. Playback is controlled separately by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //image position
        ImageView position = (ImageView) v.findViewById(R.id.ejer7);
        position.setImageResource(R.drawable.ic_ejercicios);
        position.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Colours this step's indicator (ejer7) dark red and sets its height to 100 pixels.
        position.getLayoutParams().height = 100;

        // Captured as finals for the listener, which passes them to DetailActCls as "titulo",
        // "desc", "gif" and "video".
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the details screen closes, until continue is
                // pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v1);

                startActivity(intent);
            }
        });

        TextView tp = (TextView) v.findViewById(R.id.textPausa);
        tp.setText(R.string.preparate);

        //sharedpreferences user
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //set time
        duration = Integer.parseInt(Dia27.timePause);

        //set progress bar rotate 180 degree
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The half turn makes the bar empty toward the other end as progress drops.
        progressBar.setRotation(180);

        //remaining seconds text
        textView = (TextView) v.findViewById(R.id.timer);

        //configuracion voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000; for example, 15 seconds gives 15000 milliseconds.
        final long milli = duration*1000;

        ImageView pause =(ImageView)v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly. Its next tick sees the flag and cancels it,
                // keeping the last timeRemaining.
                isPaused = true;

                String warn0;
                if(sharedPref.getBoolean("voz", true)) {
                    warn0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(warn0);
                }

            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags halts the running timer at its next tick, so it stops
                // touching the views once M6 has replaced this fragment.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Mirrors the left arrow, but it moves forward to M7 and speaks this exercise's
                // name.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });

        ImageView continuar =(ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String warn0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(warn0);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new countdown starts from the saved remaining time, so the progress formula
                // still measures against the full duration.
                long remainingTime = timeRemaining;

                CountDownTimer resume = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }  else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // When a resumed countdown ends, it goes straight to M7. Unlike the first
                        // timer, it plays no whistle, speaks no name and does not reset the bar.
                        loadFragment(new M7());
                    }
                };
                resume.start();
            }
        });

        //timer
        CountDownTimer counter = new CountDownTimer(milli, 100) {
            public void onTick(long millisUntilFinished) {

                //si modo pause es verdadero (se presiona button pause), o si el contador fue cancelado...
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by duration*10 fall between 0 and 100. For
                    // duration 15 and 6000 ms left: 6000 / 150 = 40, and the text shows 6000 /
                    // 1000 = 6.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle is skipped only when "pito" is false, and the name only when "voz"
                // is false. Both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to zero, since the final tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        counter.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes whenever the fragment is shown again, but the countdown does not.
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
        // Pausing the fragment also raises the pause flag, so the timer cancels itself at its next
        // tick and continue is needed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Swaps the given fragment into content_main. This needs getActivity() to be non-null,
        // which holds only while the fragment is attached.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
