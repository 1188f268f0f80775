package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P13;

/**
 * One exercise screen of the routine. It shows exercise 12 with a countdown of Ent01Act.timeSerie
 * seconds, and when the countdown ends it moves on to the pause screen P13, which comes before
 * exercise 13.
 */
public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is read from static fields of Ent01Act by index. Index 12 is this screen,
        // and 13 supplies the name that is announced when the screen hands over.
        ejercicio = Ent01Act.ejercicio12;
        desc = Ent01Act.desc12;
        gif = Ent01Act.gif12;
        video = Ent01Act.video12;
        ejercicioNext = Ent01Act.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Find the GifImageView in the layout
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source held in gif into the view. Starting and stopping the
        // animation is then handled by the lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies are what the anonymous click listener captures. They keep the values
        // this screen was created with.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejerImageView = view.findViewById(R.id.ejer12);
        ejerImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejerImageView.getLayoutParams();
        // The height is set in pixels, not dp, so the icon's physical size varies with screen
        // density.
        layoutParams.height = 100;

        // Encuentra la LinearLayout por su id en el layout
        LinearLayout info = view.findViewById(R.id.info);

        // Agregar un OnClickListener a la LinearLayout "Info" que inicia la actividad DetailActCls al hacer clic
        info.setOnClickListener(new View.OnClickListener() {
            // Opening the detail screen sets isPaused, so the running countdown cancels itself on
            // its next tick. The user has to press continuar to resume after coming back.
            @Override
            public void onClick(View v) {
                // Detener el GIF
                gifImageView.stopAnimation();
                // Cambiar el estado de pausa a true
                isPaused = true;

                // Crea un Intent para iniciar la actividad DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar los extras al Intent
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Inicia la actividad DetailActCls con el Intent
                startActivity(intent);
            }
        });

        // Both sharedPref and duration are assigned before any listener can fire, because clicks
        // only arrive after onCreateView returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, or parseInt throws NumberFormatException and
        // the screen is never created. It must also be nonzero, because it is a divisor in the
        // progress formula.
        duration = Integer.parseInt(Ent01Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            // Resumes by starting a fresh timer from timeRemaining, the value saved on the last
            // tick before the pause. Example: paused at 12 340 ms left, the new timer runs for 12
            // 340 ms.
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Si se presiona el ImageView "continuar", asegurarse de que los temporizadores estén en marcha
                isPaused = false; // Cambiar el estado de pausa a false
                // Both flags must be cleared before start(). Otherwise the first tick of the new
                // timer would see them and cancel it at once.
                isCanceled = false; // Cambiar el estado de cancelación a false

                // Usar el tiempo que queda para iniciar la nueva cuenta regresiva
                long millisInFuture = timeRemaining;

                // Crear una nueva instancia de CountDownTimer con el tiempo que queda
                new CountDownTimer(millisInFuture, 100) {
                    // Pausing never stops a timer directly. The flags are checked here, so a
                    // stopped timer ends on its next tick, within about 100 ms.
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si se ha pausado o cancelado el temporizador
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador
                        } else {
                            // Whole seconds left, rounded down. Example: 4 900 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso en función de los segundos restantes
                            int step = (int) (millisUntilFinished / (duration * 10));

                            // Actualizar el progreso de la progressBar
                            progressBar.setProgress(step);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Cuenta regresiva del temporizador
                    public void onFinish() {
                        // Reached only when the countdown runs out. It shares the ending path with
                        // the first timer.
                        onCountdownFinish();
                    }
                }.start();

                // Comprobar si la opción "voz" está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    // sn_weiter is spoken when resuming, but only while the "voz" preference is
                    // on, which it is by default.
                    String mySong = getResources().getString(R.string.sn_weiter) + "";
                    ttsManager.initQueue(mySong);
                }
            }
        });



        // Pause only stops the GIF, speaks sn_pause and raises isPaused. The timer object stops on
        // its own next tick.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF en la ImageView
                gifImageView.stopAnimation();
                // Comprobar si la opción "voz" está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String mySong = getResources().getString(R.string.sn_pause) + "";
                    ttsManager.initQueue(mySong);
                }

                isPaused = true; // Cambiar el estado de pausa a true

            }
        });

        // Encuentra el ImageView "left" por su ID en el layout
        ImageView left = view.findViewById(R.id.left);

        // Agrega un OnClickListener al ImageView "left"
        left.setOnClickListener(new View.OnClickListener() {
            // Goes back to the pause screen P12, the one before this exercise, and announces this
            // exercise's name. isCanceled makes any running timer stop on its next tick.
            @Override
            public void onClick(View v) {
                // Lógica para navegar a P12
                isPaused = true; // Cambiar el estado de pausa a true
                isCanceled = true; // Cambiar el estado de cancelación a true
                if (sharedPref.getBoolean("voz", true)) {
                    String mySong = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(mySong+ejercicio);
                }
                // Reemplaza el fragmento actual por P12
                loadFragment(new P12());

            }
        });

        // Encuentra el ImageView "right" por su ID en el layout
        ImageView right = view.findViewById(R.id.right);

        // Agrega un OnClickListener al ImageView "right"
        right.setOnClickListener(new View.OnClickListener() {
            // Skips ahead to P13 and announces the next exercise, the same result as letting the
            // countdown finish, but without the whistle.
            @Override
            public void onClick(View v) {
                // Lógica para navegar a P13
                isPaused = true; // Cambiar el estado de pausa a true
                isCanceled = true; // Cambiar el estado de cancelación a true
                if (sharedPref.getBoolean("voz", true)) {
                    String mySong = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(mySong+ejercicioNext);
                }

                // Reemplaza el fragmento actual por P13
                loadFragment(new P13());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the bar empties from the opposite side as percent remaining
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached. This still works because the listeners read
        // the field only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Convertir la duración en milisegundos
        long millisInFuture = duration * 1000;

        // The first countdown covers the whole set, duration seconds converted to ms with ticks
        // every 100 ms. Example: 30 gives 30 000 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso en función de los segundos restantes
                    int step = (int) (millisUntilFinished / (duration * 10));

                    // Se actualiza el progreso de la progressBar
                    progressBar.setProgress(step);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Cuenta regresiva del temporizador
            public void onFinish() {
                onCountdownFinish(); // Llama al método onCountdownFinish() al finalizar la cuenta regresiva
            }
        }.start();


        return view;
    }

    /**
     * The animation restarts whenever the fragment becomes visible again, even if the countdown is
     * still paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar o reanudar la animación del GIF cuando el fragmento está visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación del GIF cuando el fragmento ya no está visible
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the countdown through the flag, and it stays paused until
     * continuar is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF cuando el fragmento está en segundo plano
        gifImageView.stopAnimation();
        // Cambiar el estado de pausa a true
        isPaused = true;
    }

    // Método que se llama cuando termina la cuenta regresiva
    private void onCountdownFinish() {
        // The bar is cleared first, so the last tick's value is not left on screen during the
        // switch.
        progressBar.setProgress(0); // Resetea el progreso de la barra de progreso a 0

        // Comprobar si la opción "pito" está habilitada en las preferencias
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido "whistle"
            SoundPool.playWhistle(getContext());
        }

        // Comprobar si la opción "voz" está habilitada en las preferencias
        if (sharedPref.getBoolean("voz", true)) {
            // The pausa prefix is joined directly to the next exercise name to form the spoken
            // text.
            String mySong = getResources().getString(R.string.pausa);
            ttsManager.initQueue(mySong+ejercicioNext);

        }
        // Lógica para navegar a P13
        loadFragment(new P13());

    }

    // Método para cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached. Every caller here runs
        // from UI events or timer callbacks of this screen.
        FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction(); // obtiene el administrador de fragmentos
        transaction.replace(R.id.content_main, fragment); // reemplaza el contenido de la actividad con el fragmento
        transaction.commit(); // ejecuta la transacción
    }


}
