/*
 * Presents the fourth exercise of the stretching day with a timed countdown. Content comes from
 * Dia18's 04 fields, and the next title from ejercicio05. A countdown runs for Dia18.timeSerie
 * seconds and writes the time left into timeRemaining on each active tick. The pause, info, back
 * and next buttons and onPause set isPaused or isCanceled, which each countdown checks before
 * cancelling itself, and the resume button clears both flags and starts a new countdown from the
 * stored time. Finishing or pressing next goes to P5, with an optional whistle and voice cue, and
 * back goes to P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P5;

public class M4 extends Fragment {

    /**
     * Initialised in onCreateView before the first countdown and before any button can trigger
     * speech.
     */
    private TTSManager ttsManager = null;
    /**
     * Set from Dia18 during view creation; ejercicioNext feeds the forward announcements.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Turned on by pause, info, back, next and onPause, and turned off only by resume.
     */
    private boolean isPaused = false;
    /**
     * Turned on by back and next and off by resume; with either flag on, a running countdown
     * cancels on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds as of the last unpaused tick; it starts at 0 and only ticks change
     * it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 04 fields are this step's content, and ejercicio05 names the step after it.
        ejercicio = Dia18.ejercicio04;
        desc = Dia18.desc04;
        gif = Dia18.gif04;
        video = Dia18.video04;
        ejercicioNext = Dia18.ejercicio05;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals the info listener captures, since an anonymous class can only use effectively
        // final locals.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        //Tools
        ImageView herramientas = view.findViewById(R.id.ejer4);
        herramientas.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = herramientas.getLayoutParams();
        // Sets the tool icon's layout height to 100 pixels on the newly inflated view.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        // Details pause the GIF and set isPaused, so the countdown stops on its next tick and
        // waits for resume after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Exercise length in seconds, parsed from a string; a non-numeric value throws
        // NumberFormatException, and zero is not allowed because the progress formula divides by
        // it.
        duration = Integer.parseInt(Dia18.timeSerie);

        //Continuar
        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el CountDownTimer desde donde se detuvo
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf( millisUntilFinished / 1000));
                            // Maps the time left onto 100 to 0: with duration 20, 20000 ms / 200 =
                            // 100 at the start and 5000 ms / 200 = 25 with five seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Cancelar el CountDownTimer si está en pausa
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference, default true, controls all speech in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.sn_weiter);
                    String aux = title;
                    ttsManager.initQueue(aux);}
            }
        });
        //End - Continuar

        //Pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.sn_pause);
                    String aux = title;
                    ttsManager.initQueue(aux);}
                // Sets only the flag; the running countdown cancels on its next tick, and the
                // saved timeRemaining lets resume continue from there.
                isPaused = true;
            }
        });

        //Back
        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the current countdown on its next tick rather than leaving it
                // running after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String aux1 = ejercicio;
                    // The pausa string and the current title are concatenated with no separator.
                    String aux2 = title + aux1;
                    ttsManager.initQueue(aux2);}
                loadFragment(new P4());

            }
        });
        //Next
        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    // The forward cue names the following exercise.
                    String aux1 = ejercicioNext;
                    String aux2 = title + aux1;
                    ttsManager.initQueue(aux2);}

                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty toward the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The starting countdown lasts duration seconds in milliseconds, ticking every 100 ms; the
        // int product duration * 1000 overflows for values above 2,147,483.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds only, truncated: 4500 ms displays as 4.
                    textView.setText(String.valueOf( millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el CountDownTimer si está en pausa
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF animation is tied to visibility, running from onStart until onStop or onPause.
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
        // Pausar la reproducción del GIF al salir del fragmento o cuando la aplicación se pausa
        gifImageView.stopAnimation();
        // Pauses the countdown as well; this class has no automatic resume, so the user presses
        // resume to continue.
        isPaused = true;
    }

    // Called when the countdown finishes
    private void onCountdownFinish() {
        // Runs only from a countdown's onFinish; zeroing the bar removes any small value left by
        // the last tick.
        progressBar.setProgress(0);

        // The whistle plays when the "pito" preference is true, its default.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());}

        if (sharedPref.getBoolean("voz", true)) {
            String title = getResources().getString(R.string.pausa);
            String aux1 = ejercicioNext;
            String aux2 = title + aux1;
            ttsManager.initQueue(aux2);}

        // Completion always moves to P5, matching the next button.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() supplies the fragment manager for the
        // replace.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
