/*
 * Shows a timed rest screen for the exercise read from WEnt03's ejercicio11, desc11, gif11 and
 * video11 fields, then replaces itself with fragment M11. onCreateView builds the pause layout,
 * attaches handlers for info, pause, back, next and continue, and starts a countdown of
 * WEnt03.timePause seconds. The isPaused and isCanceled flags and timeRemaining are shared by the
 * timers, the handlers and onPause. Either flag makes the running timer cancel itself on its next
 * tick, and continue starts a new timer from timeRemaining. All navigation is done through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M11;

public class P11 extends Fragment {

    /**
     * Spoken by the back control; it holds WEnt03.ejercicio10, the exercise before the one on this
     * screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; the progress formula divides by duration * 10, so zero would throw
     * in onTick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continue; every tick of both
     * timers reads it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on uncancelled ticks, so it is the time last shown to the user; it is 0 before
     * the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt03.ejercicio10;
        ejercicioName = WEnt03.ejercicio11;
        ejercicioDesc = WEnt03.desc11;
        ejercicioGif = WEnt03.gif11;
        ejercicioVideo = WEnt03.video11;

        final TextView tituloEjercicio = root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        //Gif de la animacion
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by WEnt03.gif11; whether it plays is controlled by
        // startAnimation and stopAnimation calls elsewhere in this class.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //marca el ejercicio actual en la barra de progreso
        ImageView ejer11 = root.findViewById(R.id.ejer11);
        // Marks slot ejer11 in the progress strip with a red-tinted exercise icon, 100 pixels
        // tall.
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        // The info listener is an anonymous class, so it captures these effectively final locals
        // holding the values read at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        //boton de informacion
        LinearLayout info = root.findViewById(R.id.info);
        // Stops the GIF and sets isPaused before launching the detail activity with title,
        // description, GIF and video extras, so the countdown stops while it is shown.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Holds the "voz" and "pito" switches; a missing key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric WEnt03.timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(WEnt03.timePause);

        progressBar = (ProgressBar)root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite side.
        progressBar.setRotation(180);

        textView = (TextView)root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int product widened to long; a 20 second pause gives 20000 ms.
        long millisInFuture = duration * 1000;
        //boton de pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        // Pausing leaves the timer to cancel itself on its next tick; timeRemaining keeps the last
        // shown value for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        //boton de anterior
        ImageView left = root.findViewById(R.id.left);
        // Back sets both flags so onFinish never runs for this timer, announces the previous
        // exercise name, and shows M10.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M10());
            }
        });

        //boton de siguiente
        ImageView right = root.findViewById(R.id.right);
        // Next skips the rest of the pause: it stops the timer, announces this screen's exercise,
        // and shows M11.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M11());
            }
        });

        //boton de continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        // A cancelled timer is not reused, so continue clears the flags and creates a new one from
        // timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true))
                {
                    String sn_continuous = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuous);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each 100 ms tick checks the flags first; this is the only way a running
                        // countdown is stopped.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 20 the divisor is 200, so
                            // 5000 ms gives 25 and 20000 ms gives 100.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On finishing, the resumed timer goes straight to M11 with no whistle or
                        // spoken name.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // The first countdown starts when the view is built; its text shows seconds rounded down,
        // so 19999 ms shows 19.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Runs only if the countdown ends uncancelled: the whistle plays unless "pito" is
                // off, then the exercise name is spoken unless "voz" is off, and the bar is
                // emptied before M11 is loaded.
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());

            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {

        super.onStart();
        // onCreateView has already assigned gifImageView by the time onStart runs.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {

        // The countdown also stops when the fragment leaves the foreground and stays stopped until
        // continue is pressed.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main without a back stack entry; getActivity() must be
     * non-null, so this needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
