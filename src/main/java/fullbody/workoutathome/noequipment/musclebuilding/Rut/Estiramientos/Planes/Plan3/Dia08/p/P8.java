package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.ExerciseFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.M8;

/**
 * Rest screen shown before the eighth exercise of day 08. It counts down Dia08.timePause seconds
 * and then moves on to M8. It reads its texts from the static fields of Dia08.
 */
public class P8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private  GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, saved on every running tick. The continue button resumes
     * from this value, so it must be written before any pause can happen.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    //datos para el boton de anterior
    String ejercicio0Name;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise name is only spoken by the left button. The current exercise
        // fields feed the title, the gif and the detail screen.
        ejercicio0Name = Dia08.ejercicio07;
        ejercicioName = Dia08.ejercicio08;
        ejercicioDesc = Dia08.desc08;
        ejercicioGif = Dia08.gif08;
        ejercicioVideo = Dia08.video08;

        //poner nombre del ejercicio
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //iniciar el gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView helpIcon = (ImageView) rootView.findViewById(R.id.ejer8);
        helpIcon.setImageResource(R.drawable.ic_ejercicios);
        helpIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = helpIcon.getLayoutParams();
        // A fixed height in raw pixels, not dp, so the icon's visual size changes with screen
        // density.
        layoutParams.height = 100;

        //al hacer clic en linear layout de 'info' pasar los datos al detail
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout back = (LinearLayout) rootView.findViewById(R.id.info);
        back.setOnClickListener(new View.OnClickListener(

        ) {
            @Override
            public void onClick(View view) {
                //Cuando hacemos clic en 'back' detenemos la animación y pausamos el timer
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer notices it on its next tick and
                // cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //poner titulo
        TextView textTitulo = (TextView) rootView.findViewById(R.id.textPausa);
        textTitulo.setText(R.string.preparate);

        //CronÓmetro
        //obtener las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //recoger el valor del tiempo
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain in the opposite direction as the progress
        // value falls.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds. For example, a timePause of 30 gives 30000 ms.
        long time = duration * 1000;

        //al hacer clic en el boton pausa
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Cuando hacemos clic en 'pausa' detenemos la animación y pausamos el timer
                gifImageView.stopAnimation();
                // Setting isPaused makes the active timer cancel itself on its next tick. Nothing
                // else stops it, and continue has to start a new one.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //al hacer clic en el left volver al ejercicio anterior
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //no olvidar que hay 2 variables que debemos cambiar para que no se superpongan el timer y el timer 2
                isPaused = true;
                // Both flags are set so that whichever timer is running stops before this fragment
                // is replaced.
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Going back leads to the previous exercise screen ExerciseFragment7, not to the
                // previous rest
                // screen.
                loadFragment(new ExerciseFragment7());
            }
        });


        //al hacer clic en el right ir al siguiente ejercicio
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //no olvidar que hay 2 variables que debemos cambiar para que no se superpongan el timer y el timer 2
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        //al hacer clic en el boton continuar volver a ejecutar el timer
        ImageView boton = (ImageView) rootView.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                //Continuar la animación
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts. Otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // This copies the saved remaining time into a local. The new timer then counts
                // down from that moment rather than from the full duration.
                long timeRemaining = P8.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            //actualizar el texto y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percentage. For example, with duration
                            // 30, 15000 / 300 = 50. A duration of 0 would divide by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            //actualizar la variable del tiempo restante
                            P8.this.timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // Unlike the first timer, this finish plays no whistle, speaks no name and
                    // does not reset the bar before moving to M8.
                    @Override
                    public void onFinish() {
                        //usar el loadFragment para saltar al siguiente ejercicio
                        loadFragment(new M8());
                    }
                }.start();
            }

        });


            // The first countdown starts as soon as the view is built, with no button press
            // needed.
            new CountDownTimer(time, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        //actualizar el texto y la barra de progreso
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        //actualizar la variable del tiempo restante
                        timeRemaining = millisUntilFinished;
                    } else {
                        this.cancel();
                    }
                }

                // When the rest ends, the whistle and the spoken name each play only if their
                // preference is on. Both default to on when the preference is unset.
                public void onFinish() {
                    //sonido
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    //voz
                    if (sharedPref.getBoolean("voz", true)) {
                        String text = ejercicioName;
                        ttsManager.initQueue(text);
                    }
                    progressBar.setProgress(0);
                    loadFragment(new M8());
                }
            }.

                    start();

        return rootView;
    }

    //cuando se active el fragment iniciar la animación del gifImageView
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    //cuando el fragment se pare detener la animación
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the shared flag. On return, the user
        // must press continue to resume.
        isPaused = true;
    }

    /**
     * Replaces the content_main container of the host activity. This needs the fragment to still
     * be attached when a timer finishes.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
