/*
 * Runs the rest countdown shown before the exercise stored in Dia16's fields numbered 15. It fills
 * a pause layout with that exercise's name, GIF and highlighted icon, then counts Dia16.timePause
 * seconds down in 100 ms ticks and hands over to M15. The buttons and timers share the isPaused
 * and isCanceled flags; each timer checks them on every tick and cancels itself when either is
 * set. Ticks also store timeRemaining, so continue can start a fresh timer from that point. The
 * arrows move straight to M14 or M15, and a name is spoken when "voz" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M15;

public class P15 extends Fragment {
    /**
     * Rest length in seconds from Dia16.timePause; it is reused as the progress scale.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the entry numbered 14, spoken on going back; the rest describe the entry
     * numbered 15.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue. Every running
     * timer cancels on its next tick once this is set.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrows only; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last tick's millisUntilFinished and is 0 before any tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once at view creation from Dia16's static fields.
        ejercicio0Name = Dia16.ejercicio14;
        ejercicioName = Dia16.ejercicio15;
        ejercicioDesc = Dia16.desc15;
        ejercicioGif = Dia16.gif15;
        ejercicioVideo = Dia16.video15;



        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        // Inicia la reproducción del GIF al cargar la vista
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view with the GIF, and onStart starts its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights this exercise's icon by tinting it dark red and setting its height.
        ImageView men = view.findViewById(R.id.ejer15);
        men.setImageResource(R.drawable.ic_ejercicios);
        men.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = men.getLayoutParams();
        // The height is in pixels, not dp, and is set on the params before layout.
        params.height = 100;

        // Copies captured by the info listener for the detail intent extras.
        String titu =  ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;



        LinearLayout mainInfo = view.findViewById(R.id.info);
        // Showing the details pauses the countdown, and it only resumes through continue, from
        // timeRemaining.
        mainInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    gifImageView.stopAnimation();
                    isPaused = true;

                    Intent i = new Intent(getContext(), DetailActCls.class);

                    i.putExtra("titulo", titu);
                    i.putExtra("desc", des);
                    i.putExtra("gif", g);
                    i.putExtra("video", v);


                    startActivity(i);


                }

        });

        TextView mTextView = view.findViewById(R.id.textPausa);
        mTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the decreasing progress drain from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For timePause "45", 45000 ms are counted down in 100 ms steps.
        long millisInFuture = duration * 1000;
        long interval = 100;

        //button pause
        ImageView pause = view.findViewById(R.id.pausa);
        // Only sets the flag; the timer cancels on its next tick and timeRemaining keeps the last
        // value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    gifImageView.stopAnimation();
                    isPaused = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String toSpeak = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(toSpeak);

                    }
                }

        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer from later replacing the fragment
                // chosen here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }

                // Speaks the entry numbered 14 and shows M14 immediately.
                loadFragment(new M14());

                }

        });
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // Goes to M15 before the countdown ends, with no whistle.
                loadFragment(new M15());


                }
        });

        //botton continuar
        ImageView button = view.findViewById(R.id.continuar);


        // Resets both flags and starts a new timer lasting timeRemaining. Its onFinish loads M15
        // but skips the whistle and the spoken name.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            if (sharedPref.getBoolean("voz", true)) {
                String toSpeak = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(toSpeak);

            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            long mill = timeRemaining;

            new CountDownTimer(mill, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    }else{

                        // Seconds are truncated, so 44990 ms shows 44.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Uses the original duration as the scale, so a resumed timer continues on
                        // the same 0..100 range: with 45 s, 22500 ms gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;

                    }

                }

                @Override
                public void onFinish() {

                    loadFragment(new M15());

                }
            }.start();
            }
        });




        // First countdown, started straight from onCreateView.
        new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else{

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }

            }

            @Override
            public void onFinish() {
                // Whistle and speech are each on unless their preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }


                // Forces the bar empty, since the final tick's integer value need not reach 0 for
                // short rests.
                progressBar.setProgress(0);

                loadFragment(new M15());

            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation on becoming visible; the timer waits for continue.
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
        // Pauses the countdown through the shared flag when the fragment leaves the foreground; it
        // is not resumed automatically.
        isPaused = true;
    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity, with no back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
