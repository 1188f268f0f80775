/*
 * Runs the rest countdown shown before one exercise. onCreateView copies that exercise's name,
 * description, gif and video from Dia04's static fields, builds the screen, and starts a timer of
 * Dia04.timePause seconds. When the timer ends it whistles, speaks the exercise name and replaces
 * this fragment with M13. The pause, info, back and skip controls and onPause share the isPaused,
 * isCanceled and timeRemaining fields: they raise flags that the live timer checks on its next
 * tick to cancel itself, and continue starts a fresh timer from the last saved remaining time.
 * Speech and whistle follow the "voz" and "pito" preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name is the name spoken by the back button, read from Dia04.ejercicio12. The
     * remaining four fields describe the exercise displayed here.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds from Dia04.timePause. It also scales remaining milliseconds
     * into progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * A timer cannot be suspended, so every tick checks these two flags and cancels when either is
     * set. timeRemaining holds the last running tick's value so continue can resume from it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // These values are read once per view creation, so later changes to Dia04's statics appear
        // only after the view is rebuilt.
        ejercicio0Name = Dia04.ejercicio12;
        ejercicioName = Dia04.ejercicio13;
        ejercicioDesc = Dia04.desc13;
        ejercicioGif = Dia04.gif13;
        ejercicioVideo = Dia04.video13;


        //------------Titulo del ejercicio------------------------------------------
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //-------------GIF Ejercicio------------------------------------------
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously from the string in ejercicioGif.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //------------Icono-------------------------------------------
        ImageView icono = view.findViewById(R.id.ejer13);
        // Reemplazar el ícono
        icono.setImageResource(R.drawable.ic_ejercicios);
        // Establecer el filtro de color
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        icono.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Cambiar el tamaño del ImageView
        ViewGroup.LayoutParams layoutParams = icono.getLayoutParams();
        // These are raw pixels rather than dp, so the icon's visible height depends on screen
        // density. The params object is edited in place before layout reads it.
        int nuevoAlto = 100;  // Nueva altura en píxeles
        layoutParams.height = nuevoAlto;


        //------------Boton de informacion del ejercicio------------------------------------------
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // The info button stops the gif and raises isPaused, so the countdown cancels on its next
        // tick. onPause sets the same flag when the detail activity covers this one. On return the
        // timer stays stopped until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {


                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // These four extra keys must match what DetailActCls reads.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        //------------Pause Text-----------------------------------------------------------
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        //----------Seteando el tiempo del pause-----------------------------------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia04.timePause must parse as a decimal integer, or NumberFormatException is thrown and
        // no view is returned.
        duration = Integer.parseInt(Dia04.timePause);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar drain toward the opposite side.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised before any click handler can queue speech.
        ttsManager.init(getContext());

        // Seconds become milliseconds, e.g. 30 gives 30000.
        long pauseTime = duration * 1000;

        //------------Pause Button-----------------------------------------------------------
        ImageView pausa = view.findViewById(R.id.pausa);

        // Pause only sets a flag. The live timer cancels on its next 100 ms tick, leaving
        // timeRemaining at the last running value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(textPausa);
                }

            }
        });

        //------------Back Button------------------------------------------------------
        ImageView back = view.findViewById(R.id.left);

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set so the countdown cancels on its next tick instead of carrying
                // on after the replacement.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name read from Dia04.ejercicio12, then shows M12.
                    String txt = ejercicio0Name;
                    ttsManager.initQueue(txt);
                }

                loadFragment(new M12());
            }
        });
        //------------Skip Button------------------------------------------------------
        ImageView next = view.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skip announces this screen's exercise and loads M13 at once, ignoring the
                    // remaining countdown.
                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }

                loadFragment(new M13());
            }
        });
        //------------Continue Button------------------------------------------------------
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(textWeiter);
                }

                // Clearing the flags lets the new timer tick. It resumes from timeRemaining, which
                // is 0 if no tick ever ran.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // This timer reuses the tick logic, but its onFinish just loads M13, with no
                // whistle or speech.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows truncated seconds: 2999 ms displays 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to 0..100, e.g. duration 10 with 7500 ms
                            // left gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };
                timer.start();


            }
        });


        //------------Comienzo!------------------------------------------------------
        CountDownTimer timer = new CountDownTimer(pauseTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // When the countdown runs out it plays the optional whistle, speaks the optional
            // exercise name, clears the bar, then shows M13.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here. A countdown cancelled by a flag needs continue to start
        // again.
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
        // Setting isPaused here halts the countdown whenever the fragment leaves the foreground,
        // such as when the detail screen opens.
        isPaused = true;

    }


    /**
     * Replaces whatever sits in R.id.content_main of the host activity with the given fragment.
     * This needs the fragment attached, since getActivity() is used unchecked, and the commit runs
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
